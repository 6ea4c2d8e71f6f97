/*
 * Row and column position of one grid cell, set only in the constructor. Equality and the hash
 * code both use the pair, so equal cells work as keys in hash collections. The class is also
 * serializable.
 */
package com.selveria.chinesekungfuduelpuzzle;

import java.io.Serializable;

// It holds the location of a cell
public class UnitCell implements Serializable {
	private static final long serialVersionUID = 1L;

	private int rowId;
	private int colId;

	public UnitCell(int rowId, int colId) {
		super();
		this.rowId = rowId;
		this.colId = colId;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of a subclass is never equal to a plain
		// UnitCell.
		if (getClass() != obj.getClass())
			return false;
		UnitCell other = (UnitCell) obj;
		return colId == other.colId && rowId == other.rowId;
	}

	public int getColNo() {
		return colId;
	}

	public int getRowNo() {
		return rowId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// For example, row 2 and column 1 give (31 × 1 + 1) × 31 + 2 = 994.
		result = prime * result + colId;
		result = prime * result + rowId;
		return result;
	}

	@Override
	public String toString() {
		return "Cell [RowNo=" + rowId + ", ColNo=" + colId + "]";
	}
}
