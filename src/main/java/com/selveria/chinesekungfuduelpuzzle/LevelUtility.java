package com.selveria.chinesekungfuduelpuzzle;

import java.io.Serializable;

/**
 * Saved result of one level; equality and hash use only levelId, so a set or map holds at most one
 * entry per level.
 */
public class LevelUtility implements Serializable {

	private static final long serialVersionUID = 1L;
	private int moves = 0; // 完成拼图的移动步数
	private int times = 0; // 完成拼图的所花时间
	private int score = 0; // 完成拼图的所得分数
	private int levelId = 0; // 完成拼图的关卡id
	/**
	 * Defaults to 3, the puzzle grid size when no other size is given.
	 */
	private int levelSize = 3; // 完成拼图的规格大小
	private int playedCount = 0; // 关卡被玩的次数

	/**
	 * 
	 * 
	 * 默认构造函数
	 * 
	 * 
	 */
	public LevelUtility() {

	}

	/**
	 * 
	 * 
	 * 构造函数
	 * 
	 * 
	 * @param levelId
	 * @param levelSize
	 * @param moves
	 * @param times
	 * @param score
	 */
	public LevelUtility(int levelId, int levelSize, int moves, int times,
			int score) {
		this.levelId = levelId;
		this.levelSize = levelSize;
		this.moves = moves;
		this.times = times;
		this.score = score;
	}

	/**
	 * playedCount is left out of the constructor, equals, hashCode and toString.
	 */
	public void addPlayedCount() {
		playedCount++;
	}

	/**
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Exact class match is required, so a subclass never equals a LevelUtility with the same
		// levelId.
		if (obj == null) {
			return false;
		} else if (this.getClass() != obj.getClass()) {
			return false;
		} else {
			LevelUtility temp = (LevelUtility) obj;
			if (this.levelId != temp.levelId) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 
	 * @return the levelId
	 */
	public int getLevelId() {
		return levelId;
	}

	/**
	 * 
	 * @return the levelSize
	 */
	public int getLevelSize() {
		return levelSize;
	}

	/**
	 * 
	 * @return the moves
	 */
	public int getMoves() {
		return moves;
	}

	/**
	 * 
	 * @return the playedCount
	 */
	public int getPlayedCount() {
		return playedCount;
	}

	/**
	 * 
	 * @return the score
	 */
	public int getScore() {
		return score;
	}

	/**
	 * 
	 * @return the times
	 */
	public int getTimes() {
		return times;
	}

	/**
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Kept consistent with equals: only levelId goes into the hash.
		result = prime * result + levelId;
		return result;
	}

	/**
	 * 
	 * @param levelId
	 *            the levelId to set
	 */
	public void setLevelId(int levelId) {
		this.levelId = levelId;
	}

	/**
	 * 
	 * @param levelSize
	 *            the levelSize to set
	 */
	public void setLevelSize(int levelSize) {
		this.levelSize = levelSize;
	}

	/**
	 * 
	 * @param moves
	 *            the moves to set
	 */
	public void setMoves(int moves) {
		this.moves = moves;
	}

	/**
	 * 
	 * @param score
	 *            the score to set
	 */
	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * 
	 * @param times
	 *            the times to set
	 */
	public void setTimes(int times) {
		this.times = times;
	}

	@Override
	public String toString() {
		return "LevelScore [moves=" + moves + ", times=" + times + ", score="
				+ score + ", levelId=" + levelId + "]";
	}

}
