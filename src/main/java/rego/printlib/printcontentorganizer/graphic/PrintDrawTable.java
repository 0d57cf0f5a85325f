/*
 * Builds a grid of cells from a start position and row and column sizes, keeps it in static state,
 * and then draws one row per call, outlining each cell and filling it with boxed text through
 * PrintDrawFont. makeTableCell must come first; it resets the row cursor, and each later
 * drawTableRow call uses the next row until all rows are drawn. Columns can be merged sideways
 * within a row.
 */
package rego.printlib.printcontentorganizer.graphic;

import rego.printlib.export.preDefiniation;

public class PrintDrawTable {
	private static TableCell[][] mTableCell;
	/**
	 * Index of the next row that drawTableRow will draw.
	 */
	private static int mCurrenRow;
	private static int mRow;
	private static int mColumn;
	private static int mLine;
	private static class TableCell {
		private int _pos_x;
		private int _pos_y;
		private int _width;
		private int _height;
		private boolean _valid;

		public TableCell(int posx, int posy, int width, int height, boolean valid) {
			_pos_x = posx;
			_pos_y = posy;
			_width = width;
			_height = height;
			_valid = valid;
		}

		public int getPosX() {
			return _pos_x;
		}

		public int getPosY() {
			return _pos_y;
		}

		public int getWidth() {
			return _width;
		}

		public int getHeight() {
			return _height;
		}

		/**
		 * Only a cell that is still valid can absorb a neighbour. It adds the neighbour's width
		 * and marks the neighbour as absorbed, and the new width stays in the grid.
		 */
		public void mergerCellWidth(TableCell ttc) {
			if (_valid == true) {
				_width = _width + ttc._width;
				ttc._valid = false;
			}
		}
	}

	public static boolean makeTableCell(int pos_x, int pos_y, int row, int column, int[] hRow, int[] wColumn, int width, int height, int line) {
		int posx = pos_x;
		int posy = pos_y;
		
		mCurrenRow = 0;
		if (row == 0 || column == 0)
			return false;
		if (hRow == null) {
			if (height == 0)
				return false;
			hRow = new int[row];
			// Integer division: a height of 100 over 3 rows gives 33 each, and the leftover 1 is
			// not used.
			for (int i = 0; i < row; i++)
				hRow[i] = height / row;
		} else {
			if (hRow.length != row)
				return false;
		}
		if (wColumn == null) {
			if (width == 0)
				return false;
			wColumn = new int[column];
			for (int i = 0; i < column; i++)
				wColumn[i] = width / column;
		} else {
			if (wColumn.length != column)
				return false;
		}

		if (line == 0)
			line = 1;
		mRow = row;
		mColumn = column;
		mLine = line;
				
		mTableCell = new TableCell[row][column];
		// Cells are laid out left to right and then down; starting at x 10 with widths {50,30},
		// the cells begin at x 10 and 60.
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < column; j++) {
				mTableCell[i][j] = new TableCell(posx, posy, wColumn[j], hRow[i],
						true);
				posx += wColumn[j];
			}
			posx = pos_x;
			posy += hRow[i];
		}

		return true;
	}
	

	/**
	 * A false entry in bValid starts a merge that absorbs the following columns up to the next
	 * true one. For {false,true,true}, cells 0 and 1 become one cell that takes strCell[0], and
	 * cell 2 takes strCell[1]. The text, size and alignment arrays therefore need one entry per
	 * drawn cell.
	 */
	public static boolean drawTableRow(PrintDrawGraphic pdg, boolean[] bValid,String[] strCell,int[] fontSize,preDefiniation.AlignType[] align,preDefiniation.ValignType[] valign)
	{
		boolean bResult = false;
		if(bValid.length != mColumn)
			return bResult;
		// Returns false once every row made by makeTableCell has been drawn.
		if(mCurrenRow == mRow)
			return bResult;
		int k = 0;
		// i indexes the cell texts, j the columns
		for(int i=0,j=0;j<mColumn;j++)
		{
			if(!bValid[j])
			{
				k = j;
				
				for(int m=k+1;m<mColumn;m++)
				{
					mTableCell[mCurrenRow][j].mergerCellWidth(mTableCell[mCurrenRow][m]);
					if(bValid[m])
					{
						j=m;
						break;
					}
				}	
				drawCell(pdg,mTableCell[mCurrenRow][k],strCell[i],fontSize[i],align[i],valign[i]);
				i++;
			}
			else
			{
				drawCell(pdg,mTableCell[mCurrenRow][j],strCell[i],fontSize[i],align[i],valign[i]);
				i++;
			}
		}
		mCurrenRow++;
		bResult = true;
		return bResult;
	}

	private static boolean drawCell(PrintDrawGraphic pdg,TableCell tc,String str,int fontSize,preDefiniation.AlignType align,preDefiniation.ValignType valign)
	{
		int x1 = tc.getPosX();
		int y1 = tc.getPosY();
		int x2 = x1 + tc.getWidth();
		int y2 = y1 + tc.getHeight();
		// The outline is set to unfilled with the table's line width before each rectangle, and
		// then the text is placed inside the same box.
		PrintDrawShape.SetFillMode(false);
		PrintDrawShape.SetLineWidth(mLine);
		PrintDrawShape.DrawARectangle(pdg,x1, y1, x2, y2);
		PrintDrawFont.DrawText(pdg,x1, y1, x2, y2,str,fontSize,align,valign);
		return false;
	}
}
