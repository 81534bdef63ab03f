package com.lorlebex.android.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The 3 x 3 pattern grid of the pattern screens. A finger picks the points it passes over; when it
 * lifts, the listener gets their indices (row x 3 + column) joined by "\u25B6". The stored pattern
 * is "Pattern" in the private preferences "Passwords_Setting". clearPassword's timer thread resets
 * the view, so the drawing state is used under the view's lock.
 */
public class LocusPassWordView extends View {

	LocusPoint[] points = new LocusPoint[9];
	int[] states = new int[9];
	List<LocusPoint> picked = new ArrayList<LocusPoint>();
	private float radius;
	private PatternCompleteListener listener;
	private final Timer timer = new Timer(true);
	private ClearPatternTask clearTask;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < 9; i++) {
			points[i] = new LocusPoint();
			points[i].row = i / 3;
			points[i].column = i % 3;
		}
		paint.setStrokeWidth(8);
	}

	public void setOnCompleteListener(PatternCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float cell = Math.min(w, h) / 3f;
		radius = cell * 0.3f;
		for (LocusPoint p : points) {
			p.pointX = (w - cell * 3) / 2 + (p.column + 0.5f) * cell;
			p.pointY = (h - cell * 3) / 2 + (p.row + 0.5f) * cell;
		}
	}

	private int colorOf(int state) {
		if (state == LocusPoint.STATE_CHECK) return Color.rgb(0, 180, 255);
		if (state == LocusPoint.STATE_ERROR) return Color.RED;
		return Color.LTGRAY;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		for (int i = 1; i < picked.size(); i++) {
			LocusPoint a = picked.get(i - 1), b = picked.get(i);
			paint.setColor(colorOf(states[a.row * 3 + a.column]));
			canvas.drawLine(a.pointX, a.pointY, b.pointX, b.pointY, paint);
		}
		for (int i = 0; i < 9; i++) {
			paint.setColor(colorOf(states[i]));
			canvas.drawCircle(points[i].pointX, points[i].pointY, radius, paint);
		}
	}

	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (clearTask != null) clearTask.cancel();
			reset();
			// fall through: the point under the finger is picked as well
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < 9; i++) {
				LocusPoint p = points[i];
				if (!picked.contains(p) && Math.hypot(event.getX() - p.pointX, event.getY() - p.pointY) <= radius) {
					picked.add(p);
					states[i] = LocusPoint.STATE_CHECK;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!picked.isEmpty() && listener != null) {
				StringBuilder pattern = new StringBuilder();
				for (LocusPoint p : picked) {
					if (pattern.length() > 0) pattern.append("\u25B6");
					pattern.append(p.row * 3 + p.column);
				}
				listener.onPatternComplete(pattern.toString());
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	public synchronized void reset() {
		picked.clear();
		for (int i = 0; i < 9; i++) states[i] = LocusPoint.STATE_NORMAL;
	}

	/** Shows the drawn points as wrong, then clears the view a moment later. */
	public synchronized void clearPassword() {
		for (LocusPoint p : picked) states[p.row * 3 + p.column] = LocusPoint.STATE_ERROR;
		invalidate();
		clearTask = new ClearPatternTask(this);
		timer.schedule(clearTask, 500);
	}

	public void savePassword(String password) {
		getContext().getSharedPreferences("Passwords_Setting", Context.MODE_PRIVATE).edit().putString("Pattern", password).commit();
	}

	public boolean verifyPassword(String password) {
		return getContext().getSharedPreferences("Passwords_Setting", Context.MODE_PRIVATE).getString("Pattern", "").equals(password);
	}

	public boolean isPasswordEmpty() {
		return getContext().getSharedPreferences("Passwords_Setting", Context.MODE_PRIVATE).getString("Pattern", "").equals("");
	}
}
