/*
 * Keeps which cells of a countX by countY grid are taken, in cells indexed [x][y]; markCells fills
 * or clears a rectangle and findVacantCell searches for the first free one.
 */
package com.android.launcher3.util;

import com.android.launcher3.ItemInfo;

/**
 * Which cells of a grid are taken.
 */
public class GridOccupancy {

    private final int mCountX;
    private final int mCountY;
    public final boolean[][] cells;

    public GridOccupancy(int countX, int countY) {
        mCountX = countX;
        mCountY = countY;
        cells = new boolean[countX][countY];
    }

    /**
     * Finds the first free area of the given span, row by row, and writes its top left cell into
     * vacantOut.
     */
    public boolean findVacantCell(int[] vacantOut, int spanX, int spanY) {
        // Only origins whose span fits are tried, rows first: on a 4 by 4 grid a 2 by 2 span tries
        // x and y from 0 to 2, returning the topmost, then leftmost, free origin.
        for (int y = 0; (y + spanY) <= mCountY; y++) {
            for (int x = 0; (x + spanX) <= mCountX; x++) {
                boolean available = !cells[x][y];
                out:
                for (int i = x; i < x + spanX; i++) {
                    for (int j = y; j < y + spanY; j++) {
                        available = available && !cells[i][j];
                        if (!available) break out;
                    }
                }
                if (available) {
                    vacantOut[0] = x;
                    vacantOut[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    public void markCells(int cellX, int cellY, int spanX, int spanY, boolean value) {
        // A negative origin marks nothing; a span past the grid edge is clipped by the loop
        // bounds.
        if (cellX < 0 || cellY < 0) return;
        for (int x = cellX; x < cellX + spanX && x < mCountX; x++) {
            for (int y = cellY; y < cellY + spanY && y < mCountY; y++) {
                cells[x][y] = value;
            }
        }
    }

    public void markCells(ItemInfo item, boolean value) {
        markCells(item.cellX, item.cellY, item.spanX, item.spanY, value);
    }
}
