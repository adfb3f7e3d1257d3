/*
 * Drives the sudoku-style lock puzzle through the emulator with key codes. Each test starts a new
 * game and jumps the level to a scene whose puzzle opens. It then moves the cursor and cycles
 * digits the way a player would. Private puzzle state, such as the cursor, values, grid size and
 * check flags, is read by reflection from the SudokuScreen that openScene stores. The static
 * SudokuScreen.level chooses the board whose values and givens the helpers read, so a test that
 * changes it also changes what values() returns.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class PuzzleTest extends EmulatorTest {
    /**
     * Set by openScene, and every helper reads its private fields, so the helpers only work after
     * a scene has been opened.
     */
    private SudokuScreen puzzle;

    /** A new game, moved on to the scene of the table's given row, whose puzzle opens. */
    private void openScene(int row) {
        // Centre on the menu starts a new game, and up to 40 ticks are allowed for the level
        // screen to appear before the scene is forced.
        toMenu();
        press(-5);
        for (int i = 0; i < 40 && screen() != game.level; i++) tick(1);
        game.level.startScene(row);
        puzzle = game.level.puzzle;
        // Five ticks let the puzzle finish opening before any keys are sent.
        tick(5);
    }

    private int cursor() throws Exception {
        return intField(puzzle, "cursor");
    }

    private int[] values() throws Exception {
        // Values are kept per board, and -1 marks an empty free cell, as the wrong-answer test
        // shows.
        return ((int[][]) field(puzzle, "values"))[SudokuScreen.level];
    }

    /** Moves the cursor to a cell with the arrows and enters a digit there. */
    private void enter(int cell, int digit) throws Exception {
        // The arrows wrap, so moving only right (-4) until the column matches and then only down
        // (-2) until the row matches always reaches the cell. Centre starts digit selection at 1,
        // each down steps the digit up with wrap until it equals the wanted one, and a second
        // centre confirms. A digit the board cannot hold would keep the loop running.
        int size = intField(puzzle, "gridSize");
        while (cursor() % size != cell % size) press(-4);
        while (cursor() / size != cell / size) press(-2);
        press(-5);
        while (values()[cell] != digit) press(-2);
        press(-5);
    }

    /**
     * The free cells of board 0, whose givens sit at cells 2, 3 and 7.
     */
    private static final int[] FREE = {0, 1, 4, 5, 6, 8};

    @Test
    public void aPuzzleSceneOpensThePuzzleWithItsBoardAndTitle() {
        openScene(5);
        // Scene row 5 is scene 55, the puzzle switches the palette to mode 3, and its board is 0,
        // while row 9 opens board 1.
        assertEquals(55, game.level.sceneId);
        assertEquals(3, game.palette.mode);
        assertEquals(0, SudokuScreen.level);
        assertNotNull(game.level.texts[39]);
        // The right softkey and ten ticks leave the puzzle before another scene is opened.
        press(-7);
        tick(10);
        openScene(9);
        assertEquals(1, SudokuScreen.level);
    }

    @Test
    public void theCursorWrapsAndFreeCellsCycleTheirDigit() throws Exception {
        openScene(5);
        // On the 3x3 board, left from cell 0 wraps to 2, up from row 0 wraps to 8, and down from 8
        // wraps back to 2.
        press(-3);
        assertEquals(2, cursor());
        press(-1);
        assertEquals(8, cursor());
        press(-2);
        assertEquals(2, cursor());
        // Cell 2 is a given, so centre does not start selecting there.
        press(-5);
        assertFalse((Boolean) field(puzzle, "selecting"));
        // Right from column 2 wraps to the free cell 0, where centre starts selecting at digit 1.
        press(-4);
        press(-5);
        assertEquals(1, values()[0]);
        // While selecting, up steps the digit down with wrap (1 to 3), and down steps it up (3 to
        // 1, then 1 to 2).
        press(-1);
        assertEquals(3, values()[0]);
        press(-2);
        assertEquals(1, values()[0]);
        press(-2);
        assertEquals(2, values()[0]);
        // Left does not move the cursor while selecting, and centre then ends selection.
        press(-3);
        assertEquals(0, cursor());
        press(-5);
        assertFalse((Boolean) field(puzzle, "selecting"));
    }

    @Test
    public void theRightAnswerOpensTheLockAndPlayGoesOnAtTheNextScene() throws Exception {
        // Scenes 7 and 9 are opened and left first, and the grid position is then checked after
        // those visits.
        openScene(7);
        press(-7);
        tick(10);
        game.level.startScene(9);
        tick(5);
        press(-7);
        tick(10);
        game.level.startScene(5);
        tick(5);
        assertEquals(84, intField(puzzle, "gridX"));
        assertEquals(128, intField(puzzle, "gridY"));
        // The rows 1 3 2, 3 2 1 and 2 1 3 hold each digit once per row and per column, and they
        // agree with the givens at cells 2, 3 and 7.
        int[] answer = {1, 3, 2, 3, 2, 1, 2, 1, 3};
        for (int cell : FREE) enter(cell, answer[cell]);
        // Filling the last free cell starts the check at once, and 62 ticks later it has passed
        // and moved play to scene 56.
        assertTrue((Boolean) field(puzzle, "checking"));
        tick(62);
        assertTrue((Boolean) field(puzzle, "checkPassed"));
        assertEquals(56, game.level.sceneId);
        // Thirty more ticks return the palette to mode 1, with level index 6 and its enemies in
        // play.
        tick(30);
        assertEquals(1, game.palette.mode);
        assertEquals(6, game.level.levelIndex);
        assertFalse(game.level.enemies.isEmpty());
    }

    @Test
    public void theFiveByFiveBoardsShowAllTheirCellsAndTakeTheirAnswer() throws Exception {
        openScene(5);
        // Setting the static board to 6 and reloading resources gives the already open puzzle a
        // 5x5 grid.
        SudokuScreen.level = 6;
        puzzle.loadResources();
        assertEquals(5, intField(puzzle, "gridSize"));
        int[] givens = ((int[][]) field(puzzle, "givens"))[6];
        int[] answer = ((int[][]) field(puzzle, "solution"))[6];
        // A negative given marks a free cell, and each one takes its digit from the stored
        // solution.
        for (int cell = 0; cell < 25; cell++) if (givens[cell] < 0) enter(cell, answer[cell]);
        tick(62);
        assertTrue((Boolean) field(puzzle, "checkPassed"));
    }

    @Test
    public void aWrongAnswerClearsThePlayersCells() throws Exception {
        openScene(5);
        // Ones in every free cell repeat digits within a row, so the check fails. Afterwards the
        // puzzle stays open in palette mode 3, and only the free cells go back to -1.
        for (int cell : FREE) enter(cell, 1);
        tick(62);
        assertFalse((Boolean) field(puzzle, "checkPassed"));
        tick(30);
        assertEquals(3, game.palette.mode);
        assertArrayEquals(new int[] {-1, -1, 2, 3, -1, -1, -1, 1, -1}, values());
    }

    @Test
    public void theRightSoftkeyLeavesAndRestoresTheBoardAnd8OpensItAgain() throws Exception {
        openScene(5);
        // Leaving with the right softkey drops the entered digit and returns to the level screen,
        // still in scene 55.
        enter(0, 2);
        press(-7);
        tick(10);
        assertEquals(1, game.palette.mode);
        assertEquals(-1, values()[0]);
        assertEquals(55, game.level.sceneId);
        // Key code 56, the character 8, pressed and released one tick apart, reopens the puzzle.
        game.screenManager.keyPressed(56);
        tick(1);
        game.screenManager.keyReleased(56);
        assertEquals(3, game.palette.mode);
        press(-7);
        tick(10);
        assertEquals(1, game.palette.mode);
    }
}
