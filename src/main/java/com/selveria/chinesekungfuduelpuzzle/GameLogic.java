/*
 * Holds the state of a sliding picture puzzle: a rows by cols grid of UnitCell values, each naming
 * where its piece belongs, solved when every slot holds a cell equal to a new UnitCell of its own
 * coordinates. A move takes two calls. tapCell gathers the tapped slot and the slots linked to it
 * by pieces that also sit side by side in the solved picture. tapUpCell then shifts that group by
 * the drag offset, packs the pieces it covers into the slots it left, counts the move and rechecks
 * the solved flag. cancelMove drops a pending selection, and resize or resetGame reshuffle to an
 * unsolved board.
 */
package com.selveria.chinesekungfuduelpuzzle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * 游戏的数据模型
 */
public class GameLogic implements Serializable {

  private static final long serialVersionUID = 1L;

  // 游戏panel的大小，和数据模型的大小对应。
  private int rows;
  private int cols;

  // 游戏用时
  private int consumedTime = 0;
  // 游戏中的方块的矩阵
  private UnitCell[][] cellList;

  // 存放被选中的方块的数据结构。
  private boolean[][] selectedCellList;
  /**
   * Rebuilt from selectedCellList on each query; getAllowMoveCell returns this same instance, so a
   * caller's reference changes with later taps.
   */
  private Vector<UnitCell> selectedCellVector = new Vector<UnitCell>();

  // 存放移动次数。
  private int moves = 0;
  
  // 是否结束了。默认是false
  private boolean isOver;

  // 被点中的UintCell。如果是null，代表松手时不改变矩阵数据。默认是null。
  private UnitCell tapCell;

  private static final String TAG = "GameLogic";
  private static Random random = new Random();
  

	public GameLogic(int rows, int cols)
	{
		resize(rows, cols);
	}

  	// 根据selectedCellList，得到被选中的cells列表selectedCellVector。
	// 这个列表的作用是当松手时，矩阵变化，和显示用。
	private void calculateSelectedCell()
	{
		selectedCellVector.clear();
		for (int j = 0; j < cols; j++)
		{
			for (int i = 0; i < rows; i++)
			{
				if (selectedCellList[i][j])
				{
					selectedCellVector.add(new UnitCell(i, j));
				}
			}
		}
	}

	// 清空selectedCellList
	private void clearSelectedCellList()
	{
		for (int j = 0; j < cols; j++)
		{
			for (int i = 0; i < rows; i++)
			{
				selectedCellList[i][j] = false;
			}
		}
	}

    private boolean hasNeighbor(int i, int j) {
        boolean result = true;
        // 0 - up
        if (i > 0 &&
                (cellList[i][j].getColNo() == cellList[i - 1][j].getColNo()) &&
                (cellList[i][j].getRowNo() - 1 == cellList[i - 1][j].getRowNo())) {

        }
        // 1 - down, 2 - left, 3 - right
        if ((i <= rows - 1 ||
                (cellList[i][j].getColNo() != cellList[i + 1][j].getColNo()) ||
                (cellList[i][j].getRowNo() + 1 != cellList[i + 1][j].getRowNo())) &&
            (j <= 0 ||
                (cellList[i][j].getRowNo() != cellList[i][j - 1].getRowNo()) ||
                (cellList[i][j].getColNo() - 1 != cellList[i][j - 1].getColNo())) &&
            (j >= cols - 1 ||
                (cellList[i][j].getRowNo() != cellList[i][j + 1].getRowNo()) ||
                (cellList[i][j].getColNo() + 1 != cellList[i][j + 1].getColNo()))) {
            result = false;
        }

        return result;
    }

	private boolean isOver()
	{
	    boolean result = true;

	    for (int j = 0; j < cols; j++) {
	      for (int i = 0; i < rows; i++) {
	        UnitCell cell = new UnitCell(i, j);
	        if (!cell.equals(cellList[i][j])){
	          result = false;
	        }
	      }
	    }

	    return result;
	}
  
  // 把cellList打乱，矩阵中不能相同的数出现。其实是使用Vector做一个去重。
	private void resetCellList()
	{
		// Draws random coordinates until it finds a pair not yet in cellVector, so the grid ends
		// up holding each position once; on a 3 by 3 board the last slot waits for the single free
		// pair among nine.
		Vector<UnitCell> cellVector = new Vector<UnitCell>();
		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < cols; j++)
			{
				UnitCell cell;
				do
				{
					int x = Math.abs(random.nextInt(rows));
					int y = Math.abs(random.nextInt(cols));
					cell = new UnitCell(x, y);
				} while (cellVector.contains(cell));
				cellVector.add(cell);
				cellList[i][j] = cell;
			}
		}
	}

	public void cancelMove()
	{
		tapCell = null;
		clearSelectedCellList();
	}

	public Vector<UnitCell> getAllowMoveCell()
	{
		calculateSelectedCell();
		return selectedCellVector;
	}

	public UnitCell[][] getCellList()
	{
		return cellList;
	}

	public int getCols()
	{
		return cols;
	}

	public int getConsumedTime()
	{
		return consumedTime;
	}

	public int getMoves()
	{
		return moves;
	}

	public int getRows()
	{
		return rows;
	}

	public void increaseConsumedTime(int consumedTime)
	{
		this.consumedTime += consumedTime;
	}

	public boolean isGameOver()
	{
		return isOver;
	}
	
	/**
	 * Repeats the shuffle while it comes out solved, so a fresh game never starts finished;
	 * selection, time and move count are cleared afterwards.
	 */
	public void resetGame()
	{
	    do{
	        resetCellList();
	        isOver = isOver();
	    } while(isOver);
		clearSelectedCellList();
		selectedCellVector.clear();
		consumedTime = 0;
		moves = 0;
	}

	public void resize(int rows, int cols)
	{
		this.rows = rows;
		this.cols = cols;

		cellList = new UnitCell[rows][cols];
		selectedCellList = new boolean[rows][cols];

		resetGame();
	}

	/**
	 * Selects the group that would move with the piece at (x, y) through a breadth-first flood. A
	 * row out of range returns at once. A column out of range leaves tapCell and the selection
	 * unchanged and only rebuilds the vector.
	 */
	public void tapCell(int selectedCellNum_x, int selectedCellNum_y)
	{
		// 如果输入的选择是越过矩阵，将不作处理
		if (selectedCellNum_x < 0 || selectedCellNum_x >= rows)
			return;

		// cv holds the slots found in the current round and fv the round being expanded;
		// selectedCellList doubles as the visited set, so each slot is queued at most once and the
		// loop ends.
		Vector<UnitCell> cv = new Vector<UnitCell>();
		Vector<UnitCell> fv = new Vector<UnitCell>();

		// 如果输入的选择列越过矩阵，将不作处理
		if (!(selectedCellNum_y < 0 || selectedCellNum_y >= cols))
		{
			// 否则，加入列表。
			tapCell = new UnitCell(selectedCellNum_x, selectedCellNum_y);
			clearSelectedCellList();
			selectedCellList[selectedCellNum_x][selectedCellNum_y] = true;
			cv.add(new UnitCell(selectedCellNum_x, selectedCellNum_y));
		}

		while (!cv.isEmpty())
		{
			fv.clear();
			fv.addAll(cv);
			cv.clear();

			Iterator<UnitCell> it = fv.iterator();
			while (it.hasNext())
			{
				UnitCell uc = it.next();
				int x = uc.getRowNo();
				int y = uc.getColNo();

				if (!(x <= 0))
				{
					// The slot above joins when its piece has the same home column and a home row
					// one smaller: if the tapped piece's home is (2,0), a piece with home (1,0)
					// sitting above it is linked.
					if (!selectedCellList[x - 1][y]
							&& ((cellList[x - 1][y].getColNo() == cellList[x][y]
									.getColNo())
									&& (cellList[x - 1][y].getRowNo() == cellList[x][y]
											.getRowNo() - 1)))
					{
						cv.add(new UnitCell(x - 1, y));
						selectedCellList[x - 1][y] = true;
					}
				}

				if (!(x >= rows - 1))
				{
					if (!selectedCellList[x + 1][y]
							&& ((cellList[x + 1][y].getColNo() == cellList[x][y]
									.getColNo())
									&& (cellList[x + 1][y].getRowNo() == cellList[x][y]
											.getRowNo() + 1)))
					{
						cv.add(new UnitCell(x + 1, y));
						selectedCellList[x + 1][y] = true;
					}
				}

				if (!(y <= 0))
				{
					if (!selectedCellList[x][y - 1]
							&& ((cellList[x][y - 1].getRowNo() == cellList[x][y]
									.getRowNo())
									&& (cellList[x][y - 1].getColNo() == cellList[x][y]
											.getColNo() - 1)))
					{
						cv.add(new UnitCell(x, y - 1));
						selectedCellList[x][y - 1] = true;
					}
				}

				if (!(y >= cols - 1))
				{
					if (!selectedCellList[x][y + 1]
							&& ((cellList[x][y + 1].getRowNo() == cellList[x][y]
									.getRowNo())
									&& (cellList[x][y + 1].getColNo() == cellList[x][y]
											.getColNo() + 1)))
					{
						cv.add(new UnitCell(x, y + 1));
						selectedCellList[x][y + 1] = true;
					}
				}
			}
		}

		calculateSelectedCell();
	}

	/**
	 * Returns false and clears the selection when the release is off the board (either index -1),
	 * no tap is pending, the offset is zero, or a selected piece would leave the grid; otherwise
	 * it moves the group and returns true.
	 */
	public boolean tapUpCell(int selectedCellNum_x, int selectedCellNum_y)
	{
		if (selectedCellNum_x == -1 || selectedCellNum_y == -1
				|| tapCell == null)
		{
		    cancelMove();
			return false;// 鼠标没有点中范围之内的方块，取消本次移动。
		}
		else
		{
			// Tapping (1,1) and releasing at (2,1) gives xMove 1 and yMove 0, and every selected
			// piece shifts by that same amount.
			int xMove = selectedCellNum_x - tapCell.getRowNo();
			int yMove = selectedCellNum_y - tapCell.getColNo();
			
			// 鼠标点在原来的位置，取消移动
			if(xMove == 0 && yMove == 0){
				cancelMove();
				
				return false;
			}
			
			// 越界判断
			Iterator<UnitCell> iter = selectedCellVector.iterator();
			boolean isExceedScope = false; // 越界标志。true，越界；false未越界
			while (iter.hasNext())
			{
				UnitCell cellTmp = iter.next();
				if ((cellTmp.getRowNo() + xMove) > (rows - 1)
						|| (cellTmp.getRowNo() + xMove) < 0)
					isExceedScope = true;
				if ((cellTmp.getColNo() + yMove) > (cols - 1)
						|| (cellTmp.getColNo() + yMove) < 0)
					isExceedScope = true;
			}
			// 如果越界，取消移动。
			if (isExceedScope)
			{
                cancelMove();
				return false;
			}

			UnitCell[][] listAfterMove = new UnitCell[rows][cols];
			// Maps each target slot to the source slot whose piece goes there; because every piece
			// shifts by the same offset, the keys are distinct.
			HashMap<UnitCell, UnitCell> mapAfterMove = new HashMap<UnitCell, UnitCell>();
			// 记录移动后的位置和原来的位置
			Iterator<UnitCell> it = selectedCellVector.iterator();
			while (it.hasNext())
			{
				UnitCell tempCell = it.next();
				mapAfterMove.put(new UnitCell(tempCell.getRowNo() + xMove,
						tempCell.getColNo() + yMove), tempCell);// 重复的键将被覆盖，重复的值将被保留。
			}

			Vector<UnitCell> cateUnMove = new Vector<UnitCell>();// 分类集过程中失踪未被移动到的
			// 一般性的复制
			for (int i = 0; i < rows; i++)
			{
				for (int j = 0; j < cols; j++)
				{
					UnitCell currentUnitCell = new UnitCell(i, j);

					// Slots that are a source or a target stay null here; targets are filled next
					// and vacated sources last.
					if (mapAfterMove.containsKey(currentUnitCell)
							|| mapAfterMove.containsValue(currentUnitCell))
						continue;

					listAfterMove[i][j] = cellList[i][j];
				}
			}
			// 被移动的单元格放到新的位置
			Iterator<UnitCell> itNew = mapAfterMove.keySet().iterator();
			while (itNew.hasNext())
			{
				UnitCell newListCell = itNew.next();
				UnitCell oldListCell_ori = mapAfterMove.get(newListCell);

				listAfterMove[newListCell.getRowNo()][newListCell.getColNo()] = cellList[oldListCell_ori
						.getRowNo()][oldListCell_ori.getColNo()];
			}
			Iterator<UnitCell> newListIterator = mapAfterMove.keySet()
					.iterator();
			// 分类
			while (newListIterator.hasNext())
			{
				// Targets that were not sources held pieces that are now pushed out; these go into
				// cateUnMove in the key set's iteration order. Their count equals the number of
				// sources that are not targets, so every null slot below gets a piece.
				UnitCell newListCell = newListIterator.next();
				// 单元格属于未被移动的
				if (!mapAfterMove.containsValue(newListCell))
					cateUnMove.add(newListCell);
			}
			// 未被替换进去的单元格按顺序补入listAfterMove。
			for (int i = 0; i < rows; i++)
			{
				for (int j = 0; j < cols; j++)
				{
					if (listAfterMove[i][j] == null)
					{
						// Example: one piece at (0,0) moved right by one lands in (0,1), and the
						// piece that was in (0,1) fills (0,0), so the two swap.
						UnitCell oldCel_fillUnmove = cateUnMove.get(0);
						listAfterMove[i][j] = cellList[oldCel_fillUnmove
								.getRowNo()][oldCel_fillUnmove.getColNo()];
						cateUnMove.remove(0);
					}
				}
			}
			// 移动成功
			cellList = listAfterMove;
			moves++;// 移动次数加1
			// The solved flag is computed after the board is replaced, and cancelMove then clears
			// tapCell and the selection for the next move.
			isOver = isOver();
			cancelMove();// 清除选择数据
			return true;
		}
	}
}
