package com.selveria.chinesekungfuduelpuzzle;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class UserScore implements Serializable {
	private static final long serialVersionUID = 1L;

	// The steps that user use for finishing the jigsawpuzzle puzzle.
	public int countStep = 0;

	// The seconds that user use for finishing the jigsawpuzzle puzzle.
	public int countTime = 0;

	/**
	 * The highest level user has finished.
	 * finishLevel=0, means that user hasn't finished any level yet.
	 */
	public int finishLevel = 0;
	
	/*
	 * 玩家当前可选的关卡级别
	 */
	public int level = 1;

	/*
	 * 玩家可以得到的最高积分
	 */
	public int MaxScore = 0;

	public int Matrix=3;

	/*
	 * User素有关卡的通关的分数
	 */
	public Vector<LevelUtility> levelUtility = new Vector<LevelUtility>();

	/*
	 * 计算关卡通过时的玩家得分
	 */
	public static int calScore(int rows,int countSteps, int countSeconds) {
		// Base per part grows with grid size: rows 3 gives 0.5, so 500 each; rows 5 gives 1.5, so
		// 1500.
		float rangeScore = (float) (((rows+1) - 3) * 0.5);
		// Each part is floored at 0, so the total ranges from 0 to 2*rangeScore*1000.
		int stepScore = (int) (rangeScore * 1000 - countSteps);
		if (stepScore < 0) {
			stepScore = 0;
		}

		int timeScore = (int) (rangeScore * 1000 - countSeconds);
		if (timeScore < 0) {
			timeScore = 0;
		}
		
		return stepScore+timeScore;
	}
	
	/*
	 * Add a new score item, if the new level score is larger we update the existing item
	 */
	public boolean addNewLevelScore(int levelIndex, int levelSize,
			int countSteps, int countSeconds, int newScore) {
		LevelUtility newItem = null;
		int scoreLevelSize = levelUtility.size();
		boolean bNewRecord = false;
		int i = 0;
		
		while (i < scoreLevelSize) {
			LevelUtility m = levelUtility.get(i);
			int nLevelIndex = m.getLevelId();
			if (nLevelIndex == levelIndex) {
				// Check if the new score is larger than old score;
				// 如果新分数更大，就更新用户原先记录的分数
				newItem = levelUtility.get(i);
				if (newScore > newItem.getScore()) {
					bNewRecord = true;
					//及时更新用户最大分，比如Level2通关是200分，更新时如果level3是220分，则用户最大分是220分
					if (newScore > MaxScore) {
						MaxScore=newScore;
					}
					newItem.setLevelSize(levelSize);
					newItem.setMoves(countSteps);
					newItem.setScore(newScore);
					newItem.setTimes(countSeconds);
				}
				break;
			}
			i++;
		}

		// i reaches the size only when no entry matched, because a match breaks out early.
		if (i >= scoreLevelSize) {
			// Add a new level score
			if(newScore > MaxScore){
				MaxScore = newScore;
				bNewRecord = true;
			}
			newItem = new LevelUtility(levelIndex, levelSize, countSteps,countSeconds, newScore);
			levelUtility.add(newItem);
		}

		return bNewRecord;
	}

	/**
	 * Find single level score
	 */
	public LevelUtility findLevelScore(int levelId) {
		Iterator<LevelUtility> lsi = levelUtility.iterator();
		while (lsi.hasNext()) {
			LevelUtility ls = lsi.next();
			if (ls.getLevelId() == levelId) {
				return ls;
			}
		}

		return null;
	}
}
