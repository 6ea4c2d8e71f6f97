/*
 * Draws a grid puzzle from one bitmap and turns touch gestures into moves on a GameLogic. onDraw
 * scales the bitmap to the view and cuts it into cols by rows pieces. It paints each cell of
 * logic's cell list with the piece named by that cell's own row and column numbers. Cells in
 * logic's allowed-move list are painted afterwards, shifted by the drag offset, so they sit on
 * top. onTouchEvent records the press point, updates that offset, and passes pressed and released
 * cells to logic, then reports through OnGameListener. setBitmap and setGameLogic must both be
 * called before a draw, and touches use the cell size from the latest draw.
 */
package com.selveria.chinesekungfuduelpuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Vector;

public class JigsawView extends View {
	
	private int oldX;
	private int oldY;
	Paint paint = new Paint();
	/**
	 * Size in view pixels of one grid cell, recomputed in each onDraw and reused by onTouchEvent
	 * to turn a touch point into a row and column.
	 */
	private int cellWidth;
	private int cellHeight;
	/**
	 * Drag offset from the press point, added to the position of every cell in the allowed-move
	 * list while drawing.
	 */
	private float vRelX;
	private float vRelY;
	private Bitmap bitmap;
	@SuppressWarnings("unused")
	private static final String TAG = "JigsawView";
	private GameLogic logic;
	@SuppressWarnings("unused")
	private HashMap<UnitCell, Bitmap> htBitmap;

	public JigsawView(Context context) {
		this(context, null);
	}

	public JigsawView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JigsawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setAntiAlias(true);
		htBitmap = new HashMap<UnitCell, Bitmap>();
		this.isPause = false;
		blankPaint = new Paint();
		blankPaint.setAntiAlias(true);
		blankPaint.setColor(Color.BLACK);
		// An alpha of 204 out of 255 makes the pause overlay 80 percent opaque.
		blankPaint.setAlpha(204);
		strPauseText = "Pause";
		pausePaintText = new Paint();
		pausePaintText.setAntiAlias(true);
		pausePaintText.setColor(Color.WHITE);
		this.mContext = context;
	}
	
	private Context mContext;
	
	/**
	 * 
	 * 
	 * 获取游戏的核心类
	 * 
	 * 
	 * @return the GameLogic
	 */

	public GameLogic getGameLogic() {
		return logic;
	}
	
	/**
	 * 游戏核心方法--绘制拼图
	 * 
	 * 
	 * 
	 */

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a GameLogic is set; past this check bitmap must be set too, since
		// its size is read.
		if (this.logic != null) {
			UnitCell[][] cellList = logic.getCellList();
			Vector<UnitCell> vMovedCells = logic.getAllowMoveCell();

			// Integer division drops the remainder, so a 601-pixel width over 3 columns gives
			// 200-pixel cells and leaves one pixel column unpainted.
			cellWidth = getWidth() / logic.getCols();
			cellHeight = getHeight() / logic.getRows();

			// The bitmap is scaled to the view size and stored back through setBitmap, so piece
			// boundaries in the bitmap line up with cell boundaries on screen, and later draws
			// rescale an already fitted image.
			float scaleWidth = (float) getWidth() / bitmap.getWidth();
			float scaleHeight = (float) getHeight() / bitmap.getHeight();
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, false);
			this.setBitmap(bm);
			// For a 300 by 450 bitmap in a 600 by 900 view with 3 rows and 3 columns, the scaled
			// bitmap is 600 by 900, so bmCellWidth and cellWidth are both 200 and both heights are
			// 300.
			int bmCellWidth = bitmap.getWidth() / logic.getCols();
			int bmCellHeight = bitmap.getHeight() / logic.getRows();

			for (int i = 0; i < cellList.length; i++) {
				for (int j = 0; j < cellList[i].length; j++) {
					UnitCell cell = cellList[i][j];
					// Vector.contains compares with equals, so a fresh UnitCell(i, j) matches an
					// entry only through UnitCell's own equality; matching slots are left for the
					// second pass.
					if (vMovedCells.contains(new UnitCell(i, j)))
						continue;

					// 绘制非移动的基本单元
					if (cell != null) {
						// The source piece comes from the cell's stored row and column numbers,
						// while the destination is its current slot i, j.
						Rect srcRect = new Rect(cell.getColNo() * bmCellWidth,
								cell.getRowNo() * bmCellHeight, cell.getColNo()
										* bmCellWidth + bmCellWidth,
								cell.getRowNo() * bmCellHeight + bmCellHeight);
						Rect dstRect = new Rect(cellWidth * j, cellHeight * i,
								cellWidth * j + cellWidth, cellHeight * i
										+ cellHeight);
						canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
					}
				}
			}
			// The second pass draws only the dragged cells, after the fixed ones, so they cover
			// whatever they are dragged over.
			for (int i = 0; i < cellList.length; i++) {
				for (int j = 0; j < cellList[i].length; j++) {
					// 绘制移动中的基本单元
					UnitCell cell = cellList[i][j];
					if (!vMovedCells.contains(new UnitCell(i, j)))
						continue;
					if (cell != null) {
						Rect srcRect = new Rect(cell.getColNo() * bmCellWidth,
								cell.getRowNo() * bmCellHeight, cell.getColNo()
										* bmCellWidth + bmCellWidth,
								cell.getRowNo() * bmCellHeight + bmCellHeight);
						
						// Offsets are truncated to int; a drag of 45.7 pixels right from column 1
						// with 200-pixel cells puts the piece's left edge at 245.
						int dl = (int) (cellWidth * j + vRelX);
						int dt = (int) (cellHeight * i + vRelY);
						Rect dstRect = new Rect(dl, dt, dl + cellWidth, dt
								+ cellHeight);
						canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
					}
				}
			}
			
			if (isPause) {
				Rect rect = new Rect(0, 0, getWidth(), getHeight());
				canvas.drawRect(rect, blankPaint);
				// Text size is a tenth of the width and the baseline sits at the height minus that
				// size, halved; a 600 by 900 view gives size 60 and baseline 420, with x centred
				// by the measured text width.
				pausePaintText.setTextSize(getWidth()/10);
				float strLen = pausePaintText.measureText(strPauseText);
				canvas.drawText(strPauseText, (getWidth()-strLen)/2, (getHeight()-getWidth()/10)/2, pausePaintText);
			}
		}
	}
	
	private Paint blankPaint;
	private String strPauseText;
	private Paint pausePaintText;
	private boolean isPause;
	
        /**
         * Optional; every call through it is guarded by a null check.
         */
        private OnGameListener _OnGameListener;
        
        /**
         * 重绘当前游戏画面
         * 
         * 
         * 
         */
        
        public void reDrawGame()
        {
		invalidate();
        }
        
        /**
         * 
         * 游戏暂停
         * 
         * 
         */
        

        public void pause()
        {
        	this.isPause = true;
		invalidate();
        }
        
        /**
         * 
         * 游戏继续
         * 
         * 
         */
        
        public void restart()
        {
        	this.isPause = false;
        	invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
        	// The superclass result is returned unchanged when no game is set or the game is over,
        	// so those touches are not handled here.
        	boolean result = super.onTouchEvent(event); 
        	if(logic==null || logic.isGameOver())
        		return result;
        	
        	// A touch while paused only resumes the game; returning false for the press means the
        	// rest of that gesture is not delivered to this view.
        	if(this.isPause){
        		this.isPause = false;
        		invalidate();
        		return false;
        	}
        	      
        	    switch (event.getAction()) {  
        	      
        	        case MotionEvent.ACTION_DOWN:  
        	        {  
        	        	if(_OnGameListener !=null)
        	        		_OnGameListener.OnActionDown();
        	        	// The press point anchors the drag offset, and the pressed cell is found
        	        	// by dividing by the cell size from the last draw, e.g. y 450 with
        	        	// 300-pixel rows gives row 1.
        	        	oldX = (int) event.getX();
        	        	oldY = (int) event.getY();
        			
        			//选择方格子
        			int row = (int) (event.getY() / cellHeight);
        			int col = (int) (event.getX() / cellWidth);
        			logic.tapCell(row, col);
        	            break;  
        	        }  
        	        case MotionEvent.ACTION_UP:  
        	        {  
                                int row = (int) (event.getY() / cellHeight);
                                int col = (int) (event.getX() / cellWidth);
                                // tapUpCell's result decides whether a move counts: on true,
                                // OnGameOver is sent if the game is now over, otherwise OnMove
                                // then OnActionUp(true); on false, OnActionUp(false).
                                if(logic.tapUpCell(row, col))
                                {
                                    if(_OnGameListener !=null)
                                    {
                                        if(logic.isGameOver())
                                            _OnGameListener.OnGameOver(logic.getMoves());
                                        else{
                                        	_OnGameListener.OnMove(logic.getMoves());
                                        	_OnGameListener.OnActionUp(true);
                                        }
                                    }
                                }
                                else
                                {
                                	//表示方格没有移动
                                	if(_OnGameListener !=null)
                                		_OnGameListener.OnActionUp(false);
                                }
        	            invalidate();
        	            break;  
        	        }  
        	        case MotionEvent.ACTION_MOVE:  
        	        {  
        	            // Offsets are measured from the press point, not the previous move event,
        	            // so they do not accumulate.
        	            vRelX =  event.getX() - oldX;  
        	            vRelY =  event.getY() - oldY;
        	            invalidate(); 
        	            break;  
        	        }  
        	    }  
        	      
        	    // Returning true keeps the move and up events of this gesture coming to this view.
        	    return true;  
        }

	/**
	 * 设置游戏图像
	 * 
	 * @param bitmap
	 *            the Bitmap to set
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * 设置拼图的核心类逻辑
	 * 
	 * @param gameLogic
	 *            the GameLogic to set
	 */
	public void setGameLogic(GameLogic gameLogic) {
		this.logic = gameLogic;
	}
	
	public void setOnGameListener(OnGameListener l) {
		this._OnGameListener = l;
}

/**
 * Callbacks fired from onTouchEvent; OnMove and OnGameOver receive logic's move count.
 */
public interface OnGameListener {

	//触屏按下时触发
	void OnActionDown(); 
	
	//触屏松开时触发
	void OnActionUp(boolean bCompleteTile); 
	
	//已移动方格后触发
	void OnMove(int moves);
	
	//游戏结束时触发
	void OnGameOver(int moves);
}
}
