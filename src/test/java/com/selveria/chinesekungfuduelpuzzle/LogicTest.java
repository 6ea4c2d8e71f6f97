/*
 * Checks GameLogic's rules on their own, with no screen involved. Most tests overwrite the
 * shuffled board through getCellList with a fixed layout, so the outcome of each tap and release
 * is exact. A tap selects the piece in a cell together with the pieces joined to it. A release on
 * another cell shifts that group and pushes the displaced pieces into the cells it left. A release
 * that cannot move anything leaves the board as it was, and the game is over only when every piece
 * is home.
 */
package com.selveria.chinesekungfuduelpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** The puzzle's rules in GameLogic. */
public class LogicTest {

	private static UnitCell piece(int row, int col) {
		return new UnitCell(row, col);
	}

	/**
	 * A 3x3 puzzle in which only the pieces (1,1) and (1,2), at cells (0,0) and (0,1), sit
	 * together.
	 */
	private static GameLogic arranged() {
		// Assigning cloned rows into the live array means the layout literal is never shared with
		// the logic.
		GameLogic logic = new GameLogic(3, 3);
		UnitCell[][] cells = logic.getCellList();
		UnitCell[][] layout = {
				{ piece(1, 1), piece(1, 2), piece(0, 0) },
				{ piece(2, 2), piece(0, 2), piece(2, 0) },
				{ piece(0, 1), piece(1, 0), piece(2, 1) } };
		for (int i = 0; i < 3; i++) {
			cells[i] = layout[i].clone();
		}
		return logic;
	}

	@Test
	public void aTapSelectsThePieceWithThePiecesJoinedToIt() {
		GameLogic logic = arranged();
		// getAllowMoveCell holds the grid positions of the selected group, not the pieces' own
		// coordinates. Here that is the two cells the joined pair occupies.
		logic.tapCell(0, 0);
		assertEquals(new HashSet<>(Arrays.asList(piece(0, 0), piece(0, 1))),
				new HashSet<>(logic.getAllowMoveCell()));

		// The grid is not square: two rows by three columns, with a tap on the bottom-right cell.
		GameLogic wide = new GameLogic(2, 3);
		wide.tapCell(1, 2);
		assertTrue(wide.getAllowMoveCell().contains(piece(1, 2)));
	}

	@Test
	public void aReleaseMovesTheGroupAndRefillsTheFreedCellsWithThePushedPieces() {
		GameLogic logic = arranged();
		logic.tapCell(0, 0);
		// Releasing one row below shifts the pair to (1,0) and (1,1). The pieces displaced from
		// there refill (0,0) and (0,1) in an order the test does not fix, which is why it compares
		// sets.
		assertTrue(logic.tapUpCell(1, 0));
		UnitCell[][] cells = logic.getCellList();
		assertEquals(piece(1, 1), cells[1][0]);
		assertEquals(piece(1, 2), cells[1][1]);
		assertEquals(new HashSet<>(Arrays.asList(piece(2, 2), piece(0, 2))),
				new HashSet<>(Arrays.asList(cells[0][0], cells[0][1])));
		assertEquals(piece(0, 0), cells[0][2]);
		assertEquals(1, logic.getMoves());
		assertTrue(logic.getAllowMoveCell().isEmpty());
	}

	@Test
	public void aReleaseOffThePiecesOnTheSameCellOrPastTheGridMovesNothing() {
		GameLogic logic = arranged();
		// The reference is kept so that the end of the test can check the array was never
		// replaced.
		UnitCell[][] before = logic.getCellList();

		assertFalse(logic.tapUpCell(1, 1)); // nothing tapped
		logic.tapCell(0, 0);
		// Each failed release also clears the selection, as the end of the test checks, so the
		// cell is tapped again before each attempt.
		assertFalse(logic.tapUpCell(-1, 0));
		logic.tapCell(0, 0);
		assertFalse(logic.tapUpCell(0, 0));
		logic.tapCell(0, 0);
		assertFalse(logic.tapUpCell(0, 2)); // would push (1,2) off the right edge

		assertEquals(0, logic.getMoves());
		assertTrue(before == logic.getCellList());
		assertTrue(logic.getAllowMoveCell().isEmpty());
	}

	@Test
	public void theGameIsOverOnlyWhenEveryPieceIsHome() {
		GameLogic logic = new GameLogic(3, 3);
		UnitCell[][] cells = logic.getCellList();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				cells[i][j] = piece(i, j);
			}
		}
		// Only the last two pieces are swapped. The piece at (2,2) is joined to no neighbour, so
		// it moves alone and the pushed piece fills (2,2).
		cells[2][1] = piece(2, 2);
		cells[2][2] = piece(2, 1);
		logic.tapCell(2, 2);
		assertTrue(logic.tapUpCell(2, 1));
		assertTrue(logic.isGameOver());
	}

	@Test
	public void aNewGameNeverStartsSolved() {
		// A 2x2 shuffle comes out solved once in 24 tries.
		for (int i = 0; i < 300; i++) {
			GameLogic logic = new GameLogic(2, 2);
			assertFalse(logic.isGameOver());
			// resetGame reshuffles the board and zeroes the consumed time, and the reshuffled
			// board is not solved either.
			logic.increaseConsumedTime(5);
			logic.resetGame();
			assertFalse(logic.isGameOver());
			assertEquals(0, logic.getConsumedTime());
		}
	}
}
