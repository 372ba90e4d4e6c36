/*
 * Tests the tic-tac-toe window end to end, as a player would. Each test builds a Main, finds its
 * cell buttons and labels by type and text prefix, clicks them, and reads back the status line and
 * the three score labels. Every component access goes through onEdt, which runs a job
 * synchronously on the Swing event thread and rethrows its exception in the test thread. AI moves
 * and pop-up windows arrive later, so tests poll the filled cells or the visible windows with
 * short sleeps and a timeout. Each test starts from a new window and disposes it afterwards.
 */
package cynelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Drives the real game window through its cells and buttons, as a player would. */
public class MainTest {

    private Main main;
    private List<Main.CellButton> cells;
    private JLabel status;
    private List<JLabel> scores;   // X, Nuls, O

    @Before
    public void openGame() throws Exception {
        // Swing components are built on the event thread, so the constructor runs inside onEdt
        // too.
        main = onEdt(Main::new);
        // find walks containers depth first, so cells.get(i) is the i-th CellButton in component
        // order, which the tests address as row*3+col.
        cells = onEdt(() -> find(main, Main.CellButton.class));
        // Taken while X is to move; the same JLabel later shows the win and draw messages, so
        // status() reads the label whose text changes.
        status = onEdt(() -> label(main, "Tour de"));
        // The score labels are the HTML labels in component order, and the tests assume they are
        // ordered X, draws, O.
        scores = onEdt(() -> {
            List<JLabel> html = new ArrayList<>();
            for (JLabel l : find(main, JLabel.class))
                if (l.getText().startsWith("<html>")) html.add(l);
            return html;
        });
    }

    @After
    public void closeGame() throws Exception {
        onEdt(() -> { main.dispose(); return null; });
    }

    // ── Helpers ──────────────────────────────────────────────────────────────
    private static <T> T onEdt(Callable<T> job) throws Exception {
        // invokeAndWait blocks until the job ends, so both references are set before they are read
        // here. An Error such as a failed assertion is not caught; it reaches the test wrapped in
        // invokeAndWait's InvocationTargetException.
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try { result.set(job.call()); } catch (Exception e) { failure.set(e); }
        });
        if (failure.get() != null) throw failure.get();
        return result.get();
    }

    /**
     * JComponents are Containers, so a match is searched too, and the list holds parents before
     * their children.
     */
    private static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(find((Container) c, type));
        }
        return found;
    }

    /**
     * Returns the first label in depth-first order whose text starts with the prefix, or null;
     * labels with null text are skipped.
     */
    private static JLabel label(Container root, String prefix) {
        for (JLabel l : find(root, JLabel.class))
            if (l.getText() != null && l.getText().startsWith(prefix)) return l;
        return null;
    }

    private static AbstractButton button(Container root, String prefix) {
        for (AbstractButton b : find(root, AbstractButton.class))
            if (b.getText() != null && b.getText().startsWith(prefix)) return b;
        return null;
    }

    private void press(String prefix) throws Exception {
        // doClick runs the listeners synchronously on the event thread, so their effects are
        // visible once this returns. A missing button gives a NullPointerException.
        onEdt(() -> { button(main, prefix).doClick(); return null; });
    }

    /** Clicks the cells in order, each index being row*3+col. */
    private void play(int... indexes) throws Exception {
        // Each click is a separate event-thread job, so events posted by one click can run before
        // the next click.
        for (int i : indexes) onEdt(() -> { cells.get(i).doClick(); return null; });
    }

    private String status() throws Exception { return onEdt(status::getText); }

    private int score(int which) throws Exception {
        // Takes the digits just before the closing tags. For example, text ending in
        // ">3</span></center>" gives 3, and any other format fails the assertion.
        Matcher m = Pattern.compile("(\\d+)</span></center>").matcher(onEdt(scores.get(which)::getText));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    private List<Integer> filled() throws Exception {
        return onEdt(() -> {
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < 9; i++) if (!cells.get(i).isEmpty()) list.add(i);
            return list;
        });
    }

    /** Polls up to 5 s until the given number of cells are filled. */
    private List<Integer> waitForFilled(int count) throws Exception {
        // The loop checks at least once and stops as soon as enough cells are filled. The
        // assertion is exact, so it also fails if more cells are filled by the first check.
        long end = System.currentTimeMillis() + 5000;
        List<Integer> now = filled();
        while (now.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            now = filled();
        }
        assertEquals(count, now.size());
        return now;
    }

    /** X plays a free cell; returns the cell the AI answers with. */
    private int aiAnswer(int x) throws Exception {
        // For example, before is [0, 4] and X plays 8. The wait returns [0, 2, 4, 8], removeAll
        // leaves [2, 8], removing 8 leaves [2], and 2 is returned.
        List<Integer> before = filled();
        play(x);
        List<Integer> now = waitForFilled(before.size() + 2);
        now.removeAll(before);
        // Integer.valueOf selects remove(Object), not remove(int index).
        now.remove(Integer.valueOf(x));
        return now.get(0);
    }

    private static <W extends Window> W waitForWindow(Class<W> type) throws Exception {
        // 250 tries at 20 ms apart gives roughly five seconds; the first visible window of the
        // type wins.
        for (int i = 0; i < 250; i++) {
            W shown = onEdt(() -> {
                for (Window w : Window.getWindows())
                    if (type.isInstance(w) && w.isVisible()) return type.cast(w);
                return null;
            });
            if (shown != null) return shown;
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private void soloAt(String level) throws Exception {
        // Pressing the mode button switches to solo; the loop then presses the difficulty button
        // until its text ends with the level.
        press("2 Joueurs");
        while (!onEdt(() -> button(main, "Difficulté").getText()).endsWith(level)) press("Difficulté");
    }

    // ── Start ────────────────────────────────────────────────────────────────
    @Test
    public void splashShowsImageThenGameOpensEmpty() throws Exception {
        // showAndWait blocks, so it runs on its own thread; join waits until it returns, after
        // which the splash must no longer be displayable.
        Thread splash = new Thread(SplashScreen::showAndWait);
        splash.start();
        SplashScreen shown = waitForWindow(SplashScreen.class);
        // The splash content pane must be a JLabel whose icon has a positive width, meaning the
        // image loaded.
        JLabel image = (JLabel) shown.getContentPane();
        assertTrue(image.getIcon().getIconWidth() > 0);
        splash.join();
        assertFalse(onEdt(shown::isDisplayable));

        assertEquals("Northwind Labs Tic Tac Toe", main.getTitle());
        assertEquals(Arrays.asList(), filled());
        assertEquals(9, cells.size());
        assertEquals("Tour de Joueur (X)", status());
    }

    // ── Two players ──────────────────────────────────────────────────────────
    @Test
    public void xCompletingALineWins() throws Exception {
        // X takes 0, 3 and 6 (the left column) while O takes 1 and 4.
        play(0, 1, 3, 4, 6);
        assertEquals("🏆 Joueur (X) a gagné !", status());
        assertEquals(1, score(0));
        assertEquals(0, score(2));
    }

    @Test
    public void fullBoardIsADrawAndOCanWin() throws Exception {
        // X ends with 0, 2, 3, 7, 8 and O with 1, 4, 5, 6; neither has a line, so the full board
        // is a draw and counts in score(1).
        play(0, 1, 2, 4, 3, 5, 7, 6, 8);
        assertTrue(status().contains("Match nul"));
        assertEquals(1, score(1));

        press("Nouvelle Partie");
        // O takes 1, 4 and 7 (the middle column). The draw from the previous game still counts
        // after Nouvelle Partie.
        play(0, 1, 2, 4, 3, 7);
        assertEquals("🏆 Joueur 2 (O) a gagné !", status());
        assertEquals(1, score(2));
        assertEquals(1, score(1));
    }

    @Test
    public void filledCellAndFinishedGameIgnoreClicks() throws Exception {
        // The second click on 4 is ignored, so it stays O's turn. The next sequence gives O the
        // left column 0, 3, 6, and the final click on 8 after the win is ignored.
        play(4, 4);
        assertEquals(Arrays.asList(4), filled());
        assertEquals("Tour de Joueur 2 (O)", status());

        play(0, 1, 3, 2, 6, 8);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 6), filled());
        assertEquals(1, score(2));
    }

    // ── Buttons ──────────────────────────────────────────────────────────────
    @Test
    public void modeButtonSwitchesToSoloAndBack() throws Exception {
        // Switching mode clears both the board and X's win. Back in two-player mode the status
        // names "Joueur 1", unlike the label shown at start.
        play(0, 1, 3, 4, 6);
        press("2 Joueurs");
        assertEquals(0, score(0));
        assertTrue(onEdt(() -> button(main, "Difficulté").isVisible()));
        assertTrue(onEdt(() -> scores.get(2).getText()).contains("IA (O)"));
        assertEquals(Arrays.asList(), filled());

        press("Joueur Seul");
        assertFalse(onEdt(() -> button(main, "Difficulté").isVisible()));
        assertTrue(onEdt(() -> scores.get(2).getText()).contains("Joueur 2 (O)"));
        assertEquals("Tour de Joueur 1 (X)", status());
    }

    @Test
    public void newGameKeepsScoresAndResetClearsThem() throws Exception {
        play(0, 1, 3, 4, 6);
        press("Nouvelle Partie");
        assertEquals(Arrays.asList(), filled());
        assertEquals(1, score(0));
        assertEquals("Tour de Joueur (X)", status());

        // A move is left on the board to check that resetting scores also clears it.
        play(4);
        press("Réinit. Scores");
        assertEquals(0, score(0) + score(1) + score(2));
        assertEquals(Arrays.asList(), filled());
    }

    @Test
    public void aboutDialogShowsLogosAndCloses() throws Exception {
        // The dialog is modal, so a click inside invokeAndWait would block the test thread until
        // the dialog closed; invokeLater lets the test go on.
        SwingUtilities.invokeLater(() -> button(main, "À propos").doClick());
        JDialog about = waitForWindow(JDialog.class);
        assertTrue(about.isModal());
        assertNotNull(onEdt(() -> label(about.getContentPane(), "Version 1.0")));
        int logos = onEdt(() -> {
            int n = 0;
            for (JLabel l : find(about.getContentPane(), JLabel.class))
                if (l.getIcon() != null && l.getIcon().getIconWidth() > 0) n++;
            return n;
        });
        assertEquals(2, logos);
        onEdt(() -> { button(about.getContentPane(), "Fermer").doClick(); return null; });
        assertFalse(onEdt(about::isDisplayable));
    }

    // ── Against the AI ───────────────────────────────────────────────────────
    @Test
    public void aiLocksBoardThenAnswersOnce() throws Exception {
        press("2 Joueurs");
        // The click and the reading of enabled states share one event-thread job, so the delayed
        // AI reply cannot land between them.
        List<Integer> enabledAfterX = onEdt(() -> {
            cells.get(0).doClick();
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < 9; i++) if (cells.get(i).isEnabled()) list.add(i);
            return list;
        });
        assertEquals(Arrays.asList(), enabledAfterX);
        waitForFilled(2);
        // The extra pause checks that the AI does not place a second mark; afterwards exactly the
        // empty cells are enabled again.
        Thread.sleep(400);
        assertEquals(2, filled().size());
        assertTrue(onEdt(() -> {
            for (Main.CellButton c : cells) if (c.isEmpty() != c.isEnabled()) return false;
            return true;
        }));
        assertEquals("Tour de Joueur (X)", status());
    }

    @Test
    public void newGameOrModeDuringAiDelayCancelsTheAnswer() throws Exception {
        // Each AI answer is interrupted before it lands, first by Nouvelle Partie and then by the
        // mode switch. The sleep gives any pending answer time to appear on the board.
        press("2 Joueurs");
        play(0);
        press("Nouvelle Partie");
        play(4);
        press("Joueur Seul");
        Thread.sleep(500);
        assertEquals(Arrays.asList(), filled());
        assertEquals("Tour de Joueur 1 (X)", status());
    }

    @Test
    public void difficultyButtonCycles() throws Exception {
        press("2 Joueurs");
        List<String> seen = new ArrayList<>();
        // Four presses from the starting level must step through all four labels in order.
        for (int i = 0; i < 4; i++) {
            press("Difficulté");
            seen.add(onEdt(() -> button(main, "Difficulté").getText()));
        }
        assertEquals(Arrays.asList("Difficulté: Facile", "Difficulté: Moyen",
                "Difficulté: Difficile", "Difficulté: Impossible"), seen);
    }

    @Test
    public void facileAndMoyenAnswerOnAFreeCell() throws Exception {
        soloAt("Facile");
        aiAnswer(4);
        press("Difficulté");
        aiAnswer(4);
    }

    @Test
    public void difficileTakesCentreThenACorner() throws Exception {
        soloAt("Difficile");
        // X starts in a corner and the AI takes the centre. After X takes the opposite corner 8,
        // the AI answers in corner 2 or 6.
        assertEquals(4, aiAnswer(0));
        assertTrue(Arrays.asList(2, 6).contains(aiAnswer(8)));
    }

    @Test
    public void impossibleAnswersCornerWithCentreAndBlocksToADraw() throws Exception {
        soloAt("Impossible");
        assertEquals(4, aiAnswer(0));
        // AI 2 blocks the top row 0-1-2 and AI 3 blocks the left column 0-3-6. X 5 then blocks O's
        // row 3-4-5, leaving only 7 and 8 for the AI and X to split.
        assertEquals(2, aiAnswer(1));
        assertEquals(3, aiAnswer(6));
        aiAnswer(5);
        play(filled().contains(7) ? 8 : 7);
        assertTrue(status().contains("Match nul"));
        assertEquals(0, score(0));
    }

    @Test
    public void impossibleTakesALineWhenXLeavesOne() throws Exception {
        soloAt("Impossible");
        // After X 0, 8, 2 the AI holds the centre and an edge, so it completes a line through the
        // centre instead of blocking either X threat (1 or 5). aiAnswer counts that winning mark
        // as the answer.
        aiAnswer(0);
        int edge = aiAnswer(8);
        aiAnswer(2);
        assertEquals("🏆 IA (O) a gagné !", status());
        assertEquals(1, score(2));
        assertTrue(Arrays.asList(1, 3, 5, 7).contains(edge));
    }
}
