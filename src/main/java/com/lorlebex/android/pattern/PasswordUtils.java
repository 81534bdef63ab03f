/*
 * Rejects null, empty and whitespace-only passwords; anything else is valid.
 */
package com.lorlebex.android.pattern;

public final class PasswordUtils
{
    public static boolean isValidPassword(String password)
    {
        return password != null && !"".equals(password.trim());
    }
}
