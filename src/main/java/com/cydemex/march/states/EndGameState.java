package com.cydemex.march.states;

import com.cydemex.march.DialogManager;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;

/**
 * End game cut scene
 */
public class EndGameState extends BasicGameState{

    //some constants
    public static final int ID = 13039;
    /**
     * Key releases before this delay are ignored, so a key still held from play cannot skip the
     * screen.
     */
    public static final int MILLIS_TO_CONTINUE = 3000; //how long before a key press continues

    private GamePlayState main; //reference to main game state
    private int elapsedMillis = 0;  //millis elapsed
    private boolean canContinue = false;    //whether they can continue to the next screen
    private Animation portrait;

    private String endGameQuote = "You died... Now I need a new zombie slave.";


    @Override
    public void init(GameContainer gc, StateBasedGame game) throws SlickException {
        // GamePlayState must be registered and already loaded; its portrait is read only here,
        // once.
        main = (GamePlayState)game.getState(GamePlayState.ID);
        portrait = main.getPortraitAnimation();
    }

    /**
     * Render the portrait with the end game quote
     */
    @Override
    public void render(GameContainer gc, StateBasedGame game, Graphics g) throws SlickException {
        g.setBackground(Color.black);
        g.clear();

        g.setColor(Color.white);
        portrait.draw(100, 270);
        g.drawRect(100, 270, 600, 64);
        if (main.wonGame()) {
            g.drawString("Ha! You did it! Congratulations. Now I'm RETIRING!!!", 190, 280);
        }
        else {
            DialogManager.renderQuote(endGameQuote, g, 190, 280);
        }
        if (canContinue)
            g.drawString("Press any key to restart.", 300, 400);
    }

    @Override
    public void update(GameContainer gc, StateBasedGame game, int delta) throws SlickException {
        //go to intro screen if they press a key
        if (restart) {
            // Setting newGame first makes initializeState reset to the first level and rebuild the
            // per-level counts instead of building the next level.
            main.newGame = true;
            main.initializeState(gc, game);
            game.enterState(StartScreenState.ID);
        }

        //update elapsed time and various flags
        if (elapsedMillis < MILLIS_TO_CONTINUE) {
            elapsedMillis += delta;
        }
        else {
            canContinue = true;
        }
    }

    @Override
    public int getID() {
        return ID;
    }

    @Override
    public void enter(GameContainer gc, StateBasedGame game) {
        // Reset on every entry, with a fresh death quote, since this state is reused for each game
        // over.
        canContinue = false;
        restart = false;
        elapsedMillis = 0;
        endGameQuote = main.dialog.getDeathQuote();
    }

    //input flags
    private boolean restart = false;

    @Override
    public void keyReleased(int key, char c) {
        if (canContinue)
            restart = true;
    }
}
