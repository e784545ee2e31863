// Stands in for the lock-pattern library (group.pals.android.lib.ui.lockpattern), which is not served: a 3x3 pattern view.
package group.pals.android.lib.ui.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LockPatternView extends View {

	public static final class Cell {
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		public final int row;
		public final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			// An index outside 0 to 2 fails here with an ArrayIndexOutOfBoundsException from the
			// array lookup, whereas the library's Cell.of checks the range first and throws an
			// IllegalArgumentException.
			return CELLS[row][column];
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int ANIMATE_MILLIS_PER_CELL = 700;

	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	private final boolean[][] selected = new boolean[3][3];
	private OnPatternListener listener;
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inputEnabled = true;
	private boolean inStealthMode;
	private boolean tactileFeedbackEnabled = true;
	private boolean patternInProgress;
	private float diameterFactor = 0.10f;
	private float touchX = -1;
	private float touchY = -1;
	private long animateStart;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(0x99ffffff);
		dotPaint.setStyle(Paint.Style.FILL);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		if (mode == DisplayMode.Animate) {
			animateStart = SystemClock.uptimeMillis();
		}
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				selected[i][j] = false;
			}
		}
		patternInProgress = false;
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	public void disableInput() {
		inputEnabled = false;
	}

	public void enableInput() {
		inputEnabled = true;
	}

	public boolean isInputEnabled() {
		return inputEnabled;
	}

	public void setInStealthMode(boolean inStealthMode) {
		this.inStealthMode = inStealthMode;
		invalidate();
	}

	public boolean isInStealthMode() {
		return inStealthMode;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedbackEnabled = enabled;
	}

	public void setDiameterFactor(float diameterFactor) {
		this.diameterFactor = diameterFactor;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int size = Math.min(w, h);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = h;
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = w;
		}
		setMeasuredDimension(size, size);
	}

	private float squareWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float squareHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + column * squareWidth() + squareWidth() / 2f;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * squareHeight() + squareHeight() / 2f;
	}

	private Cell cellAt(float x, float y) {
		float hitRadius = Math.min(squareWidth(), squareHeight()) * 0.35f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float dx = x - centerX(column);
				float dy = y - centerY(row);
				if (dx * dx + dy * dy <= hitRadius * hitRadius) {
					return Cell.of(row, column);
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		if (selected[cell.row][cell.column]) {
			return;
		}
		if (!pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
				Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				if (!selected[middle.row][middle.column]) {
					appendCell(middle);
				}
			}
		}
		appendCell(cell);
	}

	private void appendCell(Cell cell) {
		selected[cell.row][cell.column] = true;
		pattern.add(cell);
		if (tactileFeedbackEnabled) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
		}
		if (listener != null) {
			listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				clearPattern();
				Cell first = cellAt(x, y);
				if (first != null) {
					patternInProgress = true;
					if (listener != null) {
						listener.onPatternStart();
					}
					if (inputEnabled) {
						addCell(first);
					}
				} else if (listener != null) {
					listener.onPatternCleared();
				}
				touchX = x;
				touchY = y;
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < event.getHistorySize(); i++) {
					trackMove(event.getHistoricalX(i), event.getHistoricalY(i));
				}
				trackMove(x, y);
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				if (!pattern.isEmpty()) {
					patternInProgress = false;
					if (listener != null) {
						listener.onPatternDetected(new ArrayList<Cell>(pattern));
					}
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				clearPattern();
				if (listener != null) {
					listener.onPatternCleared();
				}
				return true;
		}
		return false;
	}

	private void trackMove(float x, float y) {
		touchX = x;
		touchY = y;
		Cell cell = cellAt(x, y);
		if (cell == null) {
			return;
		}
		if (!patternInProgress) {
			patternInProgress = true;
			if (listener != null) {
				listener.onPatternStart();
			}
		}
		if (inputEnabled) {
			addCell(cell);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This stub draws only outline rings, filled dots and a stroked path in two fixed colours,
		// whereas the library draws each cell from bitmap resources. In Animate mode it reveals
		// whole cells one at a time, every 700 ms, where the library slides the line smoothly from
		// one cell to the next.
		float square = Math.min(squareWidth(), squareHeight());
		float ringRadius = square * 0.3f;
		float dotRadius = square * 0.1f;
		ringPaint.setStrokeWidth(Math.max(1f, square * 0.02f));
		pathPaint.setStrokeWidth(Math.max(1f, square * diameterFactor));
		int color = displayMode == DisplayMode.Wrong ? 0xffff5252 : 0xff4fc3f7;
		dotPaint.setColor(color);
		pathPaint.setColor((color & 0x00ffffff) | 0xaa000000);

		int shown = pattern.size();
		if (displayMode == DisplayMode.Animate && !pattern.isEmpty()) {
			long elapsed = SystemClock.uptimeMillis() - animateStart;
			shown = (int) (elapsed / ANIMATE_MILLIS_PER_CELL % (pattern.size() + 1));
			postInvalidateDelayed(ANIMATE_MILLIS_PER_CELL);
		}
		boolean drawPath = !inStealthMode || displayMode == DisplayMode.Wrong;

		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				canvas.drawCircle(centerX(column), centerY(row), ringRadius, ringPaint);
			}
		}
		if (!drawPath || shown == 0) {
			return;
		}
		path.rewind();
		for (int i = 0; i < shown; i++) {
			Cell cell = pattern.get(i);
			float cx = centerX(cell.column);
			float cy = centerY(cell.row);
			canvas.drawCircle(cx, cy, dotRadius, dotPaint);
			if (i == 0) {
				path.moveTo(cx, cy);
			} else {
				path.lineTo(cx, cy);
			}
		}
		if (patternInProgress && displayMode != DisplayMode.Animate) {
			path.lineTo(touchX, touchY);
		}
		canvas.drawPath(path, pathPaint);
	}
}
