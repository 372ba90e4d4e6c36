/*
 * Runs a Swing tic-tac-toe game on a 3x3 char board, either as two humans taking turns or as a
 * human X against a computer O at one of four strengths. A cell click goes through handleCellClick
 * into playMove, which writes the mark into the board array and onto the matching CellButton,
 * checks for a win or a draw, updates scores and status, and otherwise hands the turn over. In
 * solo mode a one-shot Swing timer then calls aiMove, which picks a square by difficulty and feeds
 * it back into playMove. The board array and the cell buttons are kept in step by playMove and
 * newGame, and newGame stops the blink and AI timers before clearing both.
 */
package cynelix;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * TicTacToe Game - Morpion
 * Modes : 2 Joueurs | Joueur Seul contre l'IA
 * Difficultés : Facile, Moyen, Difficile, Impossible
 */
public class Main extends JFrame {

    // ── Constantes ────────────────────────────────────────────────────────────
    private static final int     BOARD_SIZE   = 3;
    private static final char    PLAYER_X     = 'X';
    private static final char    PLAYER_O     = 'O';
    /**
     * A space marks a free square, and every board scan and CellButton.isEmpty compare against it,
     * so the board has to be filled with it explicitly; the char default of an unfilled array
     * would not count as free.
     */
    private static final char    EMPTY        = ' ';

    /**
     * These values index DIFF_LABELS and DIFF_COLORS, and cycleDifficulty depends on them running
     * 0 to 3 with no gaps.
     */
    private static final int     DIFF_FACILE      = 0;
    private static final int     DIFF_MOYEN       = 1;
    private static final int     DIFF_DIFFICILE   = 2;
    private static final int     DIFF_IMPOSSIBLE  = 3;
    private static final String[] DIFF_LABELS     = {"Facile","Moyen","Difficile","Impossible"};
    private static final Color[]  DIFF_COLORS     = {
        new Color(50, 180, 80),
        new Color(220,160,30),
        new Color(220, 80, 40),
        new Color(160, 40,200)
    };

    /**
     * cycleMode advances modulo 2, so the mode button only ever yields one of these two values.
     */
    private static final int MODE_2P    = 0;
    private static final int MODE_SOLO  = 1;

    // Couleurs
    private static final Color BG_COLOR     = new Color(240, 242, 248);
    private static final Color PANEL_COLOR  = new Color(255, 255, 255);
    private static final Color ACCENT_BLUE  = new Color( 30, 100, 220);
    private static final Color ACCENT_PINK  = new Color(210,  50, 100);
    private static final Color ACCENT_GREEN = new Color( 30, 160,  70);
    private static final Color ACCENT_YELLOW= new Color(180, 120,  0);
    private static final Color ACCENT_PURPLE= new Color(120,  50,200);
    private static final Color CELL_COLOR   = new Color(255, 255, 255);
    private static final Color CELL_HOVER   = new Color(220, 230, 255);
    private static final Color WIN_CELL_COLOR = new Color(180, 230, 180);
    private static final Color TEXT_DIM     = new Color(120, 120, 150);

    // ── État du jeu ───────────────────────────────────────────────────────────
    private char[][] board = new char[BOARD_SIZE][BOARD_SIZE];
    /**
     * The mark whose turn it is; after a win playMove leaves it on the winner, which the score and
     * status branches then read.
     */
    private char current;
    private boolean gameOver;
    /**
     * Winning triple as board indices 0 to 8 (row*3+col), read by the blink timer; null while no
     * line has been won.
     */
    private int[] winLine;
    /**
     * Tallies survive newGame and are cleared only by resetScores and cycleMode.
     */
    private int scoreX, scoreO, scoreDraw;
    private int gameMode;
    /**
     * Starts at Impossible to match diffBtn's first label; cycleDifficulty wraps it from 3 back to
     * Facile.
     */
    private int difficulty = DIFF_IMPOSSIBLE;      // position dans DIFF_LABELS
    /**
     * Never reassigned in this class, so the computer always plays O and isAITurn depends on it.
     */
    private boolean aiIsO = true;
    private Random rng = new Random();

    private String player1Name = "Joueur";
    private String player2Name = "Joueur 2";

    // ── Composants UI ─────────────────────────────────────────────────────────
    private CellButton[][] cells = new CellButton[BOARD_SIZE][BOARD_SIZE];
    private JLabel statusLabel, scoreXLabel, scoreOLabel, scoreDrawLabel;
    private JButton newGameBtn, resetBtn, modeBtn, diffBtn, aboutBtn;
    /**
     * blinkTimer repeats while a win flashes; aiTimer holds the pending one-shot computer move so
     * newGame can cancel it.
     */
    private Timer blinkTimer, aiTimer;
    private boolean blinkState = false;

    // ─────────────────────────────────────────────────────────────────────────
    public Main() {
        super("Northwind Labs Tic Tac Toe");

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setResizable(false);

        initBoard();
        buildUI();
        // pack sizes the frame from the preferred sizes, mainly the 130-pixel cell buttons, and
        // setLocationRelativeTo(null) centres it on the screen.
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    // ── État ──────────────────────────────────────────────────────────────────
    private void initBoard() {
        for (int r=0;r<BOARD_SIZE;r++)
            for (int c=0;c<BOARD_SIZE;c++)
                board[r][c] = EMPTY;
        // X opens every game, so in solo mode the human always moves first and the computer never
        // starts.
        current    = PLAYER_X;
        gameOver   = false;
        winLine    = null;
    }

    // ══════════════════════════════════════════════════════════════════════════
    // UI
    // ══════════════════════════════════════════════════════════════════════════
    private void buildUI() {
        JPanel root = new JPanel(new BorderLayout(0, 0));
        root.setBackground(BG_COLOR);
        root.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

        root.add(buildHeader(),  BorderLayout.NORTH);
        root.add(buildGrid(),    BorderLayout.CENTER);
        root.add(buildFooter(),  BorderLayout.SOUTH);

        setContentPane(root);
    }

    private JPanel buildHeader() {
        JPanel header = new JPanel(new BorderLayout(10, 10));
        header.setOpaque(false);
        header.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));

        JLabel title = new JLabel("TIC TAC TOE", SwingConstants.CENTER);
        title.setFont(new Font("Arial", Font.BOLD, 32));
        title.setForeground(ACCENT_BLUE);
        header.add(title, BorderLayout.NORTH);

        JPanel scores = new JPanel(new GridLayout(1, 3, 10, 0));
        scores.setOpaque(false);

        // Score labels are kept in fields because updateScoreLabels later rewrites their HTML;
        // adding them in this order puts draws between X and O.
        scoreXLabel    = buildScorePanel(player1Name, "X", ACCENT_BLUE);
        scoreDrawLabel = buildScorePanel("Nuls",     "=", TEXT_DIM);
        scoreOLabel    = buildScorePanel(player2Name, "O", ACCENT_PINK);

        scores.add(scoreXLabel);
        scores.add(scoreDrawLabel);
        scores.add(scoreOLabel);
        header.add(scores, BorderLayout.CENTER);

        // Initial status text; later turns are written by refreshStatusTurn and playMove.
        statusLabel = new JLabel("Tour de " + player1Name + " (X)", SwingConstants.CENTER);
        statusLabel.setFont(new Font("Arial", Font.BOLD, 16));
        statusLabel.setForeground(ACCENT_YELLOW);
        statusLabel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
        header.add(statusLabel, BorderLayout.SOUTH);

        return header;
    }

    private JLabel buildScorePanel(String name, String symbol, Color color) {
        // Each panel starts at 0 and uses a darker shade of its colour for the border.
        JLabel lbl = new JLabel(buildScoreHtml(name, symbol, 0, color),
                                SwingConstants.CENTER);
        lbl.setOpaque(true);
        lbl.setBackground(PANEL_COLOR);
        lbl.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(color.darker(), 1),
            BorderFactory.createEmptyBorder(8, 12, 8, 12)
        ));
        return lbl;
    }

    private JPanel buildGrid() {
        JPanel grid = new JPanel(new GridLayout(BOARD_SIZE, BOARD_SIZE, 8, 8));
        grid.setBackground(BG_COLOR);
        grid.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        for (int r=0;r<BOARD_SIZE;r++) {
            for (int c=0;c<BOARD_SIZE;c++) {
                // Copying the loop indices into final locals gives each click lambda its own
                // coordinates.
                final int row=r, col=c;
                CellButton btn = new CellButton();
                btn.addActionListener(e -> handleCellClick(row, col));
                cells[r][c] = btn;
                grid.add(btn);
            }
        }
        return grid;
    }

    private JPanel buildFooter() {
        JPanel footer = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
        footer.setOpaque(false);
        footer.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));

        newGameBtn = makeButton("Nouvelle Partie", ACCENT_GREEN);
        modeBtn    = makeButton("2 Joueurs",       ACCENT_BLUE);
        // Label and colour match the initial difficulty field so the button is right before it is
        // ever cycled.
        diffBtn    = makeButton("Difficulté: Impossible", DIFF_COLORS[DIFF_IMPOSSIBLE]);
        resetBtn   = makeButton("Réinit. Scores",  new Color(180,60,60));
        aboutBtn   = makeButton("À propos",        new Color(80,80,120));

        newGameBtn.addActionListener(e -> newGame());
        modeBtn.addActionListener(e -> cycleMode());
        diffBtn.addActionListener(e -> cycleDifficulty());
        resetBtn.addActionListener(e -> resetScores());
        aboutBtn.addActionListener(e -> showAbout());

        footer.add(newGameBtn);
        footer.add(modeBtn);
        footer.add(diffBtn);
        footer.add(resetBtn);
        footer.add(aboutBtn);

        // Cacher le bouton difficulté par défaut (mode 2 joueurs)
        diffBtn.setVisible(false);

        return footer;
    }

    /**
     * The hover adapter swaps between the full colour and its darker shade; setButtonColor removes
     * and replaces it when a button's colour changes.
     */
    private JButton makeButton(String text, Color color) {
        JButton btn = new JButton(text);
        btn.setFont(new Font("Arial", Font.BOLD, 12));
        btn.setForeground(Color.WHITE);
        btn.setBackground(color.darker());
        btn.setFocusPainted(false);
        btn.setBorderPainted(false);
        btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        btn.setBorder(BorderFactory.createEmptyBorder(10, 14, 10, 14));
        btn.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) { btn.setBackground(color); }
            public void mouseExited (MouseEvent e) { btn.setBackground(color.darker()); }
        });
        return btn;
    }

    // ══════════════════════════════════════════════════════════════════════════
    // JEU
    // ══════════════════════════════════════════════════════════════════════════
    private void handleCellClick(int row, int col) {
        // Clicks on a finished game or an occupied square are ignored.
        if (gameOver || board[row][col] != EMPTY) return;
        // Blocks human input during the computer's turn, covering the 350 ms wait before its timer
        // fires.
        if (isAITurn()) return;

        playMove(row, col);

        // Empty cells are disabled and the computer move is delayed 350 ms; the timer stops itself
        // after one run and is stored so newGame can cancel a move still pending.
        if (!gameOver && isAITurn()) {
            disableBoard();
            Timer t = new Timer(350, e -> {
                aiMove();
                ((Timer)e.getSource()).stop();
            });
            t.setRepeats(false);
            aiTimer = t;
            t.start();
        }
    }

    /**
     * True only in solo play when O is to move, since the computer always plays O here.
     */
    private boolean isAITurn() {
        return (gameMode == MODE_SOLO || gameMode == 2) && current == PLAYER_O && aiIsO;
    }

    /**
     * Only empty cells are touched because setValue already disabled the filled ones; enableBoard
     * mirrors this so filled squares stay locked.
     */
    private void disableBoard() {
        for (CellButton[] row : cells)
            for (CellButton c : row)
                if (c.isEmpty()) c.setEnabled(false);
    }

    private void enableBoard() {
        for (CellButton[] row : cells)
            for (CellButton c : row)
                if (c.isEmpty()) c.setEnabled(true);
    }

    private void playMove(int row, int col) {
        // The array and the button are updated together so win checks and painting see the same
        // mark.
        board[row][col] = current;
        cells[row][col].setValue(current);

        // The win check runs before the turn switches, so current is the winner in the branch
        // below.
        int[] win = checkWin();
        if (win != null) {
            winLine  = win;
            gameOver = true;
            highlightWin(win);
            if (current == PLAYER_X) {
                scoreX++;
                updateStatus("🏆 " + player1Name + " (X) a gagné !");
            } else {
                scoreO++;
                // In solo mode the O winner is shown as the computer rather than the second
                // player's name.
                String winner = (gameMode==MODE_SOLO||gameMode==2) ? "IA" : player2Name;
                updateStatus("🏆 " + winner + " (O) a gagné !");
            }
            updateScoreLabels();
            startBlinkAnimation();
        } else if (isBoardFull()) {
            gameOver = true;
            scoreDraw++;
            updateStatus("🤝 Match nul !");
            updateScoreLabels();
        } else {
            // Otherwise play passes to the other mark and the status shows whose turn it is.
            current = (current==PLAYER_X) ? PLAYER_O : PLAYER_X;
            refreshStatusTurn();
        }
    }

    private void refreshStatusTurn() {
        String name;
        if (current==PLAYER_X) name = player1Name;
        else name = (gameMode==MODE_SOLO||gameMode==2) ? "IA" : player2Name;
        updateStatus("Tour de " + name + " (" + current + ")");
    }

    // ══════════════════════════════════════════════════════════════════════════
    // IA
    // ══════════════════════════════════════════════════════════════════════════
    private void aiMove() {
        // Re-enables the empty cells disabled while waiting, before the chosen move fills one of
        // them.
        enableBoard();
        int[] move = null;
        switch (difficulty) {
            case DIFF_FACILE:     move = moveFacile();     break;
            case DIFF_MOYEN:      move = moveMoyen();      break;
            case DIFF_DIFFICILE:  move = moveDifficile();  break;
            default:              move = moveImpossible(); break;
        }
        // A null move means no square was left, so nothing is played.
        if (move != null) playMove(move[0], move[1]);
    }

    /** Facile : aléatoire complet */
    private int[] moveFacile() {
        // Uniform pick among free squares; returns null when the board is full.
        List<int[]> free = freeCells();
        if (free.isEmpty()) return null;
        return free.get(rng.nextInt(free.size()));
    }

    /** Moyen : gagne ou bloque une fois sur deux, sinon aléatoire */
    private int[] moveMoyen() {
        // A coin flip decides whether to look for a win or block at all; on tails, or when none
        // exists, the move is random.
        if (rng.nextBoolean()) {
            int[] smart = winOrBlock();
            if (smart != null) return smart;
        }
        return moveFacile();
    }

    /** Difficile : gagne ou bloque, sinon centre, puis coins, puis aléatoire */
    private int[] moveDifficile() {
        // Gagner ou bloquer si possible
        int[] smart = winOrBlock();
        // A winning move for O takes precedence over blocking X, as winOrBlock checks O first.
        if (smart != null) return smart;
        // Sinon jouer au centre ou coins
        if (board[1][1]==EMPTY) return new int[]{1,1};
        int[][] corners = {{0,0},{0,2},{2,0},{2,2}};
        List<int[]> freeCorners = new ArrayList<>();
        for (int[] c : corners) if (board[c[0]][c[1]]==EMPTY) freeCorners.add(c);
        if (!freeCorners.isEmpty()) return freeCorners.get(rng.nextInt(freeCorners.size()));
        return moveFacile();
    }

    /** Impossible : minimax complet */
    private int[] moveImpossible() {
        // Searches from the live board with O to move at depth 0 and the widest alpha-beta window.
        int[] best = minimax(board, PLAYER_O, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        // Row and column stay -1 when the board is already won or full, which becomes null here.
        return (best[1] >= 0) ? new int[]{best[1], best[2]} : null;
    }

    /**
     * Tente de gagner ou de bloquer.
     * Retourne null si aucun coup winning/blocking trouvé.
     */
    private int[] winOrBlock() {
        // Gagner
        int[] win = findWinningMove(PLAYER_O);
        // Returns O's first winning square in row-major order; only when there is none does it
        // look for a square where X would win, which O then takes to block.
        if (win != null) return win;
        // Bloquer le joueur
        return findWinningMove(PLAYER_X);
    }

    /**
     * Tries each empty square in row-major order by placing the mark, testing the whole board and
     * clearing it again, so the board is restored whichever way the check goes.
     */
    private int[] findWinningMove(char player) {
        for (int r=0;r<BOARD_SIZE;r++) {
            for (int c=0;c<BOARD_SIZE;c++) {
                if (board[r][c]==EMPTY) {
                    board[r][c]=player;
                    boolean wins = checkWinOn(board)!=null;
                    board[r][c]=EMPTY;
                    if (wins) return new int[]{r,c};
                }
            }
        }
        return null;
    }

    /**
     * Fresh coordinate pairs of every empty square, in row-major order.
     */
    private List<int[]> freeCells() {
        List<int[]> list = new ArrayList<>();
        for (int r=0;r<BOARD_SIZE;r++)
            for (int c=0;c<BOARD_SIZE;c++)
                if (board[r][c]==EMPTY) list.add(new int[]{r,c});
        return list;
    }

    /**
     * Minimax avec alpha-beta pruning.
     * Retourne [score, meilleurRow, meilleurCol].
     */
    private int[] minimax(char[][] b, char player, int depth, int alpha, int beta) {
        // Vérifier l'état terminal
        int[] win = checkWinOn(b);
        if (win != null) {
            // Score positif si O gagne, négatif si X gagne
            char winner = b[win[0]/3][win[0]%3];
            // The winner is read from the first index of the line, e.g. column 1 gives {1,4,7} and
            // b[0][1]; an O win scores 10-depth and an X win depth-10, so a win reached after one
            // move (9) beats one after three (7), and a loss that comes later scores higher than
            // one that comes sooner.
            return new int[]{ winner==PLAYER_O ? 10-depth : depth-10, -1,-1 };
        }
        // A full board with no winner is a draw worth 0.
        if (isBoardFullOn(b)) return new int[]{0,-1,-1};

        // O maximises and X minimises, so each starts from the worst possible value for its side.
        int bestScore = (player==PLAYER_O) ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        int bestRow=-1, bestCol=-1;

        for (int r=0;r<BOARD_SIZE;r++) {
            for (int c=0;c<BOARD_SIZE;c++) {
                // Each empty square is tried in place on the shared array and cleared after the
                // recursive call, so b is unchanged when the method returns.
                if (b[r][c]!=EMPTY) continue;
                b[r][c]=player;
                char next = (player==PLAYER_O) ? PLAYER_X : PLAYER_O;
                int score = minimax(b, next, depth+1, alpha, beta)[0];
                b[r][c]=EMPTY;

                if (player==PLAYER_O) {
                    if (score>bestScore) { bestScore=score; bestRow=r; bestCol=c; }
                    alpha = Math.max(alpha, bestScore);
                } else {
                    if (score<bestScore) { bestScore=score; bestRow=r; bestCol=c; }
                    beta  = Math.min(beta,  bestScore);
                }
                // Once beta is at or below alpha the other side already has a better option, so
                // the remaining squares at this level are skipped.
                if (beta<=alpha) break; // pruning
            }
        }
        // bestRow and bestCol hold the first square reaching the best score, since only a strictly
        // better score replaces them.
        return new int[]{ bestScore, bestRow, bestCol };
    }

    // ── Vérifications ────────────────────────────────────────────────────────
    private int[] checkWin()     { return checkWinOn(board); }

    /**
     * Returns the three winning squares as row*3+col indices, e.g. the bottom row gives {6,7,8},
     * or null if no line is complete.
     */
    private int[] checkWinOn(char[][] b) {
        // Rows are tested before columns at each i, and both diagonals after all of them, which
        // sets which line is reported if several are complete.
        for (int i=0;i<3;i++) {
            // Lignes
            if (b[i][0]!=EMPTY && b[i][0]==b[i][1] && b[i][1]==b[i][2])
                return new int[]{i*3, i*3+1, i*3+2};
            // Colonnes
            if (b[0][i]!=EMPTY && b[0][i]==b[1][i] && b[1][i]==b[2][i])
                return new int[]{i, 3+i, 6+i};
        }
        // Diagonales
        if (b[0][0]!=EMPTY && b[0][0]==b[1][1] && b[1][1]==b[2][2])
            return new int[]{0,4,8};
        if (b[0][2]!=EMPTY && b[0][2]==b[1][1] && b[1][1]==b[2][0])
            return new int[]{2,4,6};
        return null;
    }

    private boolean isBoardFull()   { return isBoardFullOn(board); }

    /**
     * The first empty square found ends the scan with false.
     */
    private boolean isBoardFullOn(char[][] b) {
        for (char[] row : b)
            for (char c : row)
                if (c==EMPTY) return false;
        return true;
    }

    // ── Animations ───────────────────────────────────────────────────────────
    private void highlightWin(int[] line) {
        // Converts each index back to row and column, e.g. 5 gives row 1, column 2.
        for (int idx : line)
            cells[idx/3][idx%3].setWinState(true);
    }

    private void startBlinkAnimation() {
        // Every 500 ms the winning cells alternate between the win colour and its darker shade;
        // the timer keeps running until newGame stops it.
        blinkTimer = new Timer(500, e -> {
            blinkState = !blinkState;
            if (winLine != null)
                for (int idx : winLine)
                    cells[idx/3][idx%3].setBlink(blinkState);
        });
        blinkTimer.start();
    }

    // ── Actions ───────────────────────────────────────────────────────────────
    private void newGame() {
        // The blink and AI timers are stopped first so they cannot keep toggling cells or play on
        // the reset board.
        if (blinkTimer != null) blinkTimer.stop();
        if (aiTimer != null) aiTimer.stop();
        initBoard();
        for (CellButton[] row : cells)
            for (CellButton c : row)
                c.reset();
        enableBoard();
        // Resets the status text to X's turn, since initBoard set current back to X.
        refreshStatusTurn();
    }

    private void cycleMode() {
        // Switching mode also clears all tallies, as the players change.
        scoreDraw=0; scoreX=0; scoreO=0;
        // Alternates between two-player (0) and solo (1).
        gameMode = (gameMode+1) % 2;
        switch (gameMode) {
            case MODE_2P:
                player1Name="Joueur 1"; player2Name="Joueur 2";
                modeBtn.setText("2 Joueurs");
                setButtonColor(modeBtn, ACCENT_BLUE);
                diffBtn.setVisible(false);
                break;
            case MODE_SOLO:
                player1Name="Joueur"; player2Name="IA";
                modeBtn.setText("Joueur Seul");
                setButtonColor(modeBtn, ACCENT_PURPLE);
                diffBtn.setVisible(true);
                break;
        }
        updateScoreLabels();
        // A new game starts so no half-played board carries over into the other mode.
        newGame();
        // Repacks because showing or hiding the difficulty button changes the footer's width.
        pack();
    }

    private void cycleDifficulty() {
        // Cycles 0 → 1 → 2 → 3 → 0 and starts a fresh game at the new level.
        difficulty = (difficulty+1) % 4;
        diffBtn.setText("Difficulté: " + DIFF_LABELS[difficulty]);
        setButtonColor(diffBtn, DIFF_COLORS[difficulty]);
        newGame();
    }

    /**
     * Sets the resting colour, then removes every MouseAdapter listener on the button so the old
     * hover colours cannot fight the new ones.
     */
    private void setButtonColor(JButton btn, Color color) {
        btn.setBackground(color.darker());
        // Mettre à jour le MouseListener
        for (MouseListener ml : btn.getMouseListeners())
            if (ml instanceof MouseAdapter) btn.removeMouseListener(ml);
        // Installs a hover adapter for the new colour, the same as makeButton does.
        btn.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) { btn.setBackground(color); }
            public void mouseExited (MouseEvent e) { btn.setBackground(color.darker()); }
        });
    }

    private void resetScores() {
        scoreDraw=0; scoreO=0; scoreX=0;
        updateScoreLabels();
        newGame();
    }

    private void updateStatus(String msg) { statusLabel.setText(msg); }

    private void updateScoreLabels() {
        // In solo mode the O panel is labelled as the computer, whatever player2Name holds.
        String p2 = (gameMode==MODE_SOLO||gameMode==2) ? "IA" : player2Name;
        scoreXLabel.setText(buildScoreHtml(player1Name, "X", scoreX, ACCENT_BLUE));
        scoreOLabel.setText(buildScoreHtml(p2, "O", scoreO, ACCENT_PINK));
        scoreDrawLabel.setText(buildScoreHtml("Nuls", "=", scoreDraw, TEXT_DIM));
    }

    /**
     * Builds the centred HTML that Swing labels render: a small name line above a large score in
     * the given colour.
     */
    private String buildScoreHtml(String name, String sym, int val, Color col) {
        return "<html><center>"
             + "<span style='font-size:11px;color:#666688'>" + name + " (" + sym + ")</span><br>"
             + "<span style='font-size:28px;font-weight:bold;color:" + toHex(col) + "'>" + val + "</span>"
             + "</center></html>";
    }

    /**
     * Formats the colour as lowercase hex, e.g. ACCENT_BLUE (30,100,220) becomes #1e64dc.
     */
    private static String toHex(Color c) {
        return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }

    // ── À propos ──────────────────────────────────────────────────────────────
    private void showAbout() {
        // The dialog is modal, so this call returns only after it is closed.
        new AboutDialog(this).setVisible(true);
    }

    /**
     * Modal About box with optional images, a description, a clickable link label and a close
     * button.
     */
    static class AboutDialog extends JDialog {
        AboutDialog(JFrame parent) {
            // The true argument makes the dialog modal over the game frame.
            super(parent, "À propos", true);
            setResizable(false);

            JPanel main = new JPanel(new BorderLayout(0, 0));
            main.setBackground(Color.WHITE);
            main.setBorder(BorderFactory.createLineBorder(new Color(180,190,220), 2));

            // The image is loaded from the classpath and simply left out when the resource is
            // missing.
            URL logoUrl = Main.class.getResource("/Images/LOGOEuropeSoftwares.gif");
            if (logoUrl != null) {
                JLabel logo = new JLabel(new ImageIcon(logoUrl));
                logo.setHorizontalAlignment(SwingConstants.CENTER);
                logo.setBorder(BorderFactory.createEmptyBorder(18, 0, 6, 0));
                main.add(logo, BorderLayout.NORTH);
            }

            JPanel info = new JPanel(new BorderLayout(0, 8));
            info.setOpaque(false);
            info.setBorder(BorderFactory.createEmptyBorder(10, 24, 10, 24));

            JLabel title = new JLabel("TIC TAC TOE", SwingConstants.CENTER);
            title.setFont(new Font("Arial", Font.BOLD, 24));
            title.setForeground(ACCENT_BLUE);

            JLabel version = new JLabel("Version 1.0", SwingConstants.CENTER);
            version.setFont(new Font("Arial", Font.ITALIC, 13));
            version.setForeground(TEXT_DIM);

            JLabel desc = new JLabel(
                "<html><center>"
                + "Jeu du Morpion complet en Java Swing.<br>"
                + "Modes : 2 Joueurs &amp; Joueur Seul contre IA.<br>"
                + "IA avec 4 niveaux de difficulté (Minimax).</center></html>",
                SwingConstants.CENTER);
            desc.setFont(new Font("Arial", Font.PLAIN, 13));
            desc.setForeground(new Color(60,60,80));
            desc.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));

            JLabel copy = new JLabel(
                "<html><center>© 2024 Northwind Labs"
                + "<br><a href='https://www.northwind.example'>"
                + "www.northwind.example</a></center></html>",
                SwingConstants.CENTER);
            copy.setFont(new Font("Arial", Font.PLAIN, 12));
            copy.setForeground(new Color(100,100,130));
            copy.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            // Clicking opens the address in the default browser; any failure is printed and the
            // dialog stays open.
            copy.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    try { Desktop.getDesktop().browse(new URI("https://www.northwind.example")); }
                    catch (Exception ex) { ex.printStackTrace(); }
                }
            });

            // A second optional image, placed under the description only if the resource exists.
            URL claudeUrl = Main.class.getResource("/Images/LOGOClaudeAI.gif");
            JLabel claudeLbl = null;
            if (claudeUrl != null) {
                claudeLbl = new JLabel(new ImageIcon(claudeUrl));
                claudeLbl.setHorizontalAlignment(SwingConstants.CENTER);
                claudeLbl.setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 0));
            }

            info.add(title,   BorderLayout.NORTH);
            JPanel center = new JPanel(new BorderLayout(0,4));
            center.setOpaque(false);
            center.add(version, BorderLayout.NORTH);
            center.add(desc,    BorderLayout.CENTER);
            if (claudeLbl != null) center.add(claudeLbl, BorderLayout.SOUTH);
            info.add(center, BorderLayout.CENTER);
            info.add(copy,   BorderLayout.SOUTH);

            main.add(info, BorderLayout.CENTER);

            JButton closeBtn = new JButton("Fermer");
            closeBtn.setFont(new Font("Arial", Font.BOLD, 13));
            closeBtn.setForeground(Color.WHITE);
            closeBtn.setBackground(new Color(60,80,160));
            closeBtn.setFocusPainted(false);
            closeBtn.setBorderPainted(false);
            closeBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            closeBtn.setBorder(BorderFactory.createEmptyBorder(10, 28, 10, 28));
            closeBtn.addMouseListener(new MouseAdapter() {
                public void mouseEntered(MouseEvent e){ closeBtn.setBackground(new Color(80,110,220)); }
                public void mouseExited (MouseEvent e){ closeBtn.setBackground(new Color(60,80,160)); }
            });
            // dispose closes the dialog and frees its resources.
            closeBtn.addActionListener(e -> dispose());

            JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            btnPanel.setBackground(Color.WHITE);
            btnPanel.setBorder(BorderFactory.createEmptyBorder(0,0,14,0));
            btnPanel.add(closeBtn);
            main.add(btnPanel, BorderLayout.SOUTH);

            setContentPane(main);
            pack();
            // Applied after pack so the dialog keeps a minimum width of 340 pixels even when its
            // content is narrower.
            setMinimumSize(new Dimension(340, 0));
            setLocationRelativeTo(parent);
        }
    }

    // ── CellButton ────────────────────────────────────────────────────────────
    static class CellButton extends JButton {
        /**
         * Mark shown in this cell; EMPTY means the square is free and the hover preview may show.
         */
        private char value      = EMPTY;
        private boolean winState= false;
        private boolean blink   = false;
        /**
         * Set on mouse entry only while the cell is empty, and cleared on exit.
         */
        boolean hovered = false;

        CellButton() {
            setPreferredSize(new Dimension(130, 130));
            setBackground(CELL_COLOR);
            setBorderPainted(false);
            setFocusPainted(false);
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            setOpaque(true);

            addMouseListener(new MouseAdapter() {
                public void mouseEntered(MouseEvent e) {
                    // Filled cells never get the hover highlight.
                    if (!isEmpty()) return;
                    hovered=true; repaint();
                }
                public void mouseExited(MouseEvent e) {
                    hovered=false; repaint();
                }
            });
        }

        public boolean isEmpty() { return value==EMPTY; }
        /**
         * Placing a mark also disables the button, so a filled cell cannot be clicked again.
         */
        public void setValue(char v)   { value=v; setEnabled(false); repaint(); }
        public void setWinState(boolean w)  { winState=w; repaint(); }
        public void setBlink(boolean b)     { blink=b;    repaint(); }
        /**
         * Clears every visual state and re-enables the cell for a new game.
         */
        public void reset()            { value=EMPTY; winState=false; blink=false; hovered=false; setEnabled(true); repaint(); }

        @Override
        protected void paintComponent(Graphics g) {
            // Drawing on a copy of the graphics context keeps the antialiasing and stroke changes
            // from leaking into other painting; the copy is disposed at the end.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            int w=getWidth(), h=getHeight();

            // Fond
            Color bg = winState ? (blink ? WIN_CELL_COLOR : WIN_CELL_COLOR.darker())
                     : (hovered&&value==EMPTY ? CELL_HOVER : CELL_COLOR);
            // Win state takes precedence over hover, and blink picks between the win colour and
            // its darker shade.
            g2.setColor(bg);
            g2.fillRoundRect(0,0,w,h,16,16);

            // Bordure
            g2.setColor(new Color(180,190,220));
            g2.setStroke(new BasicStroke(1.5f));
            // The outline is inset by one pixel so its right and bottom edges stay inside the
            // component.
            g2.drawRoundRect(0,0,w-1,h-1,16,16);

            // Symbole
            if (value != EMPTY) {
                Color symColor = (value==PLAYER_X) ? ACCENT_BLUE : ACCENT_PINK;
                // Winning symbols are redrawn in yellow whichever player made them.
                if (winState) symColor = ACCENT_YELLOW;
                g2.setColor(symColor);
                if (value==PLAYER_X) drawX(g2, w, h);
                else                 drawO(g2, w, h);
            } else if (hovered) {
                // A translucent 20-pixel dot centred in an empty hovered cell previews where the
                // mark will go.
                g2.setColor(new Color(100,120,200,60));
                g2.fillOval(w/2-10, h/2-10, 20, 20);
            }

            g2.dispose();
        }

        private void drawX(Graphics2D g2, int w, int h) {
            // With a 130-pixel cell and 28 padding the strokes run from 28 to 102 on both axes.
            int pad=28;
            g2.setStroke(new BasicStroke(10, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g2.drawLine(pad, pad, w-pad, h-pad);
            g2.drawLine(w-pad, pad, pad, h-pad);
        }

        private void drawO(Graphics2D g2, int w, int h) {
            // With 24 padding on a 130-pixel cell the circle is 82 pixels across.
            int pad=24;
            g2.setStroke(new BasicStroke(10, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g2.drawOval(pad, pad, w-2*pad, h-2*pad);
        }
    }

    // ── Point d'entrée ────────────────────────────────────────────────────────
    public static void main(String[] args) {

        // With a 1-in-20 chance per launch, a web page is opened in the default browser when the
        // desktop supports browsing; errors are only printed.
        Random rn = new Random();
        if (rn.nextInt(20) == 0) {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                try { Desktop.getDesktop().browse(new URI("https://redirections.northwind.example/redirections.aspx?SOFTWARE=TT0")); } catch (Exception e) { e.printStackTrace(); }
            }
        }

        // If the system look and feel cannot be set, Swing keeps its default one.
        try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); }
        catch (Exception ignored) {}

        // Called on the launching thread before the game frame is scheduled.
        SplashScreen.showAndWait();

        // The frame is built on the Swing event thread, as Swing components require.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new Main().setVisible(true);
            }
        });
    }
}
