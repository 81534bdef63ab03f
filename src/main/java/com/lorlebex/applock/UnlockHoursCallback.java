/*
 * The listener DialogReceiverManager hands on to; SelectUnlockHoursCallback implements it. It
 * declares no method of its own.
 */
package com.lorlebex.applock;

interface UnlockHoursCallback {
}
