package com.cydemex.march.states;

import com.cydemex.march.Collectible;
import com.cydemex.march.Creature;
import com.cydemex.march.DialogManager;
import com.cydemex.march.Enemy;
import com.cydemex.march.EvilTree;
import com.cydemex.march.Goat;
import com.cydemex.march.Manbat;
import com.cydemex.march.Map;
import com.cydemex.march.March;
import com.cydemex.march.Player;
import com.cydemex.march.util.MapFollowingViewPort;
import com.cydemex.march.util.Prop;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Color;
import org.newdawn.slick.Game;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.util.ResourceLoader;

/**
 * Main play state. Logic runs in fixed 17 ms steps, and every per-level array is indexed by
 * currentLevel, so each must hold TOTAL_LEVELS entries.
 */
public class GamePlayState extends BasicGameState {

  //Constants for the game
  public static final int ID = 13000;             //Class ID
  /**
   * Speeds and cooldowns count in steps of this length, not in frames or seconds; 17 ms gives
   * about 58.8 steps per second.
   */
  public static final int TARGET_MILLIS = 17;     //~60 updates per second
  public static final int MIN_LEVEL_SIZE = 60;    //Minimum level size
  public static final int MAX_LEVEL_SIZE = 80;    //Maximum level size
  public static final int TOTAL_LEVELS = 10;      //Levels to beat the game
  public static final int TOTAL_CANDLES = 40;     //number of candles to put in the game
  public static final int TOTAL_BONES = 40;       //number of bones to put in the game
  public static final int TOTAL_DOLLS = 40;       //number of dolls to put in the game
  public static final int TOTAL_ENEMIES = 100;      //number of enemies to put in the game
  /**
   * 500 steps at 17 ms is about 8.5 seconds of display; the 1500-step silence is about 25.5
   * seconds.
   */
  public static final long DIALOG_COOLDOWN = 500; //cooldown between playing dialog messages (updates)
  public static final long SILENCE_COOLDOWN = 1500; //max silence cooldown (updates)

  private int elapsedMillis = 0;      //records process time elapsed

  //Level data
  private int levelWidth = MIN_LEVEL_SIZE;        //the width of the level to generate
  private int levelHeight = MIN_LEVEL_SIZE;       //the height of the level to generate
  private int currentLevel = 0;                   //0 = first dungeon
  private int[] levelCandles;                   //number of collectibles per level
  private int[] levelBones;                  //number of collectibles per level
  private int[] levelDolls;                  //number of collectibles per level
  private int candlesID = 0;                    //IDs for the candles
  private int bonesID = 0;                   //IDs for the bones
  private int dollsID = 0;                   //IDs for the dolls
  private int[] levelEnemies;                    //number of enemies per level
  /**
   * The end point does not count as reached until every goat of the level is collected.
   */
  private int[] levelGoats = {1, 1, 2, 2, 3, 3, 4, 4, 5, 5};    //number of goats, must all be rescued to open the level
  /**
   * Compared against Math.random(), so 1f on the fifth level makes every enemy an evil tree.
   */
  private float[] levelEvilTreeChance =       //chance that if an enemy requested, it will be an evil tree instad of a manbat
      {.2f, .3f, .4f, .5f, 1f, .5f, .5f, .7f, .7f, .8f};
  private int enemiesID = 0;                     //IDs for the enemy areas
  private int goatID = 0;                         //ID for the goat areas
  private Map level = new Map();                   //the level to generate

  //Data members for the level
  private Player player;                          //the character
  private MapFollowingViewPort camera = null;   //what to render and where
  private Prop endPoint = null;                 //level end point
  private LinkedList<Prop> terrainList = new LinkedList<Prop>();                //list of terrain to interact with
  private LinkedList<Collectible> collectiblesList = new LinkedList<Collectible>();     //list of collectibles
  private LinkedList<Collectible> candlesList = new LinkedList<Collectible>();     //list of collectibles
  private LinkedList<Collectible> bonesList= new LinkedList<Collectible>();      //list of collectibles
  private LinkedList<Collectible> dollsList= new LinkedList<Collectible>();      //list of collectibles
  private LinkedList<Enemy> enemyList = new LinkedList<Enemy>();            //enemies
  private LinkedList<Goat> goatList = new LinkedList<Goat>();                 //must liberate these before proceeding

  //Animations and sprites
  private Animation reeds;
  private Animation goat;
  private Animation candle;
  private Animation doll;
  private Animation bone;
  private ArrayList<Animation> candles = new ArrayList<Animation>();
  private ArrayList<Animation> dolls = new ArrayList<Animation>();
  private ArrayList<Animation> bones = new ArrayList<Animation>();
  private Animation manbat;
  private Animation evilTree;
  private Animation portrait;


  //Shadow buffer information
  private Image lightMask;            //light mask drawn into the shadow buffer
  private Image shadowBuffer;
  private Graphics shadowGraphics;
  /**
   * Black at alpha 0.654 is the darkness left wherever the light mask does not brighten it.
   */
  private Color baseShadow = new Color(0f, 0f, 0f, 0.654f);

  //Flags
  public boolean newGame = true;                //Indicates a need to rebuild the game data

  //Player stats
  private int levelCollectedCount = 0;          //Number of items collected in the level, does not include goats
  private int levelGoatsCollected = 0;          //Number of goats collected in the level
  private float prevVolume = 1f;      //volume

  public float volume = 1f;

  //Attributes
  public DialogManager dialog = new DialogManager(); //Provides the quotes
  private boolean dialogOnTop = true;     //true when the dialog is drawn on top, false when bottom
  private String currentLine;             //current dialog line
  private long showDialogCooldown = DIALOG_COOLDOWN;  //updates remaining for quote display
  private long randomDialogCooldown = SILENCE_COOLDOWN;   //updates remaining before next dialog line


  /**
   * Standard initialize
   */
  @Override
  public void init(GameContainer gc, StateBasedGame game) throws SlickException {
    gc.setShowFPS(false);
    gc.setVSync(true);
    loadResources();
    initializeState(gc, game);
  }
  private void loadResources() {
    //resource loading
    try {
      dialog.loadDialogFile(ResourceLoader.getResourceAsStream("res/quotes.txt"));
      System.out.println(dialog.getLevelStartQuote());
      System.out.println(dialog.getRandomQuote());
      System.out.println(dialog.getDeathQuote());

      //loading the end point
      Image im = new Image("res/altar.png");
      SpriteSheet ss = new SpriteSheet(im, 32, 32);
      Animation anim = new Animation(ss, 250);
      endPoint = new Prop(Color.black, 32, 32, anim);

      //load portrait
      im = new Image("res/priest_head.png");
      ss = new SpriteSheet(im, 64, 64);
      portrait = new Animation(ss, 550);

      //loading the player
      ArrayList<Animation> playeranims = new ArrayList<Animation>();
      //standing animation
      im = new Image("res/player.png");
      ss = new SpriteSheet(im, 32, 32);
      anim = new Animation(ss, 0, 0, 1, 0, true, 400, true);
      playeranims.add(anim);
      //Jumping animation
      anim = new Animation(ss, 2, 0, 3, 0, true, 100, true);
      anim.setLooping(false);
      playeranims.add(anim);
      player = new Player(Color.red, 31, 31, playeranims);

      lightMask = new Image("res/light_mask2.png");
      // Same 800 by 600 size as the camera view, so drawing it at the origin covers the whole
      // screen.
      shadowBuffer = new Image(March.GAME_WIDTH, March.GAME_HEIGHT);
      shadowGraphics = shadowBuffer.getGraphics();

      //Loading the collectible animations
      im = new Image("res/reeds.png");
      ss = new SpriteSheet(im, 32, 32);
      reeds = new Animation(ss, 1000);

      //load the goat animation
      im = new Image("res/goat.png");
      ss = new SpriteSheet(im, 32, 32);
      goat = new Animation(ss, 600);
      
      im = new Image("res/candles.png");
      ss = new SpriteSheet(im, 32, 32);
      candle = new Animation(ss, 500);
      
      im = new Image("res/teeth.png");
      ss = new SpriteSheet(im, 32, 32);
      bone = new Animation(ss, 750);
      
      im = new Image("res/voodoo_doll.png");
      ss = new SpriteSheet(im, 32, 32);
      doll = new Animation(ss, 350);
      
      
      //make lists
      candles.add(reeds);
      candles.add(candle);
      bones.add(reeds);
      bones.add(bone);
      dolls.add(reeds);
      dolls.add(doll);

      //load the manbat
      im = new Image("res/manbat.png");
      ss = new SpriteSheet(im, 32, 32);
      manbat = new Animation(ss, 250);

      //load the evil tree
      im = new Image("res/evil_tree.png");
      ss = new SpriteSheet(im, 32, 32);
      evilTree = new Animation(ss, 700);

    } catch (SlickException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Initializes this state for a new level
   * @param gc
   * @param game
   */
  public void initializeState(GameContainer gc, Game game) {
    // newGame is true on the first call and when the start or end screen asks for a new game; only
    // then are level zero, the per-level counts and the player's health and collected count reset.
    if (newGame) {
      //new game clear things up - set defaults and build u data partitions
      currentLevel = 0;
      // Example: 100 enemies over 10 levels give a mean of 10 per level with a spread of 4 and a
      // floor of 4; the last level takes the remainder.
      levelEnemies = getNormalPartition(TOTAL_ENEMIES, TOTAL_LEVELS, 4, 4); //shifted towards mean
      levelCandles = getNormalPartition(TOTAL_CANDLES, TOTAL_LEVELS, 3, 4); //shifted towards mean
      levelBones = getNormalPartition(TOTAL_BONES, TOTAL_LEVELS, 3, 4); //shifted towards mean
      levelDolls = getNormalPartition(TOTAL_DOLLS, TOTAL_LEVELS, 3, 4); //shifted towards mean

      //init the level
      level.init(gc, game);

      //init the player
      player.init(gc, game);
      player.resetCollectedCount();
      player.setTotalHealth(Creature.DEFAULT_LIFE);
      player.restoreAllHealth();
      newGame = false;
    }


    //New level setup
    //determine this dungeon's size and generate data
    levelWidth = MIN_LEVEL_SIZE + (int)(Math.random() * (MAX_LEVEL_SIZE - MIN_LEVEL_SIZE));
    // Math.random() is below 1, so both sizes range from 60 to 79 and MAX_LEVEL_SIZE itself never
    // occurs.
    levelHeight = MIN_LEVEL_SIZE + (int)(Math.random() * (MAX_LEVEL_SIZE - MIN_LEVEL_SIZE));
    level.setWidth(levelWidth);
    level.setHeight(levelHeight);
    level.includeStartPosition();
    level.includeEndPosition();
    //this level's collectibles
    goatID = level.addObjects(levelGoats[currentLevel]);
    // Each addObjects call returns an ID that getPositionsByID uses below to find where that kind
    // was placed; all kinds are requested before generate().
    candlesID = level.addObjects(levelCandles[currentLevel]);
    bonesID = level.addObjects(levelBones[currentLevel]);
    dollsID = level.addObjects(levelDolls[currentLevel]);
    enemiesID = level.addObjects(levelEnemies[currentLevel]);
    //generate this level's dungeon
    level.generate();


    //initialize the datastructures
    collectiblesList.clear();
    // Every list is cleared because this runs for each new level and on restart.
    bonesList.clear();
    candlesList.clear();
    dollsList.clear();
    enemyList.clear();
    goatList.clear();
    player.setPosition(level.getStartPosition().x, level.getStartPosition().y);
    // Rebuilt for each level, after the player has been moved to the start position.
    camera = new MapFollowingViewPort(level, player, March.GAME_WIDTH, March.GAME_HEIGHT);
    camera.update();

    //add goats for the level
    for(Vector2f startpos : level.getPositionsByID(goatID)) {
      Goat g = new Goat(Color.magenta, 32f, 32f, goat);
      g.setOffGround();
      g.setPosition(startpos.x, startpos.y);
      g.boundingBox.fill = true;
      goatList.add(g);
    }


    //add enemies for the level
    for(Vector2f startpos : level.getPositionsByID(enemiesID)) {
      Enemy en;	//enemy to add to list
      //probability of evil tree
      if (Math.random() < levelEvilTreeChance[currentLevel]) {
        //evil tree!
        en = new EvilTree(Color.magenta, 31f, 31f, evilTree);
      }
      else {
        //manbat
        en = new Manbat(Color.magenta, 31f, 31f, manbat);
      }
      en.init(gc, game);
      en.setOffGround();
      en.setPosition(startpos.x, startpos.y);
      en.boundingBox.fill = true;
      en.player = player;
      // Scales with the level index: 100 health and 20 damage on the first level, 1000 and 245 on
      // the tenth.
      en.setTotalHealth(Creature.DEFAULT_LIFE + currentLevel * Creature.LIFE_PER_LEVEL);
      en.restoreAllHealth();
      en.setDamage(Creature.DEFAULT_DAMAGE + currentLevel * Creature.DAMAGE_PER_LEVEL);
      enemyList.add(en);
    }


    //add candels for the level
    for(Vector2f startpos : level.getPositionsByID(candlesID)) {
      Collectible coll = new Collectible(candles);
      coll.setPosition(startpos.x, startpos.y);
      coll.activate();
      coll.setType(Collectible.TYPE_CANDLE);
      candlesList.add(coll);
    }
    
    //add bones for the level
    for(Vector2f startpos : level.getPositionsByID(bonesID)) {
      Collectible coll = new Collectible(bones);
      coll.setPosition(startpos.x, startpos.y);
      coll.activate();
      coll.setType(Collectible.TYPE_BONE);
      bonesList.add(coll);
    }
    
    //add dolls for the level
    for(Vector2f startpos : level.getPositionsByID(dollsID)) {
      Collectible coll = new Collectible(dolls);
      coll.setPosition(startpos.x, startpos.y);
      coll.activate();
      coll.setType(Collectible.TYPE_DOLL);
      dollsList.add(coll);
    }
    
    //collapse all the collectibles
    collectiblesList.addAll(candlesList);
    collectiblesList.addAll(bonesList);
    collectiblesList.addAll(dollsList);


    // At level start every collectible counts as terrain; from the first step on, only still
    // hidden ones stay.
    terrainList.clear();
    for (Collectible c : collectiblesList) {
      terrainList.add(c);
    }
    // terrainList goes to goats and enemies below; the player gets only level.getTerrain(),
    // without collectibles.
    terrainList.addAll(level.getTerrain());
    //give the player the necessary collections to interact with
    player.setTerrainList(level.getTerrain());
    player.setCollectiblesList(collectiblesList);
    player.setEnemiesList(enemyList);
    player.restoreAllHealth();
    levelCollectedCount = 0;
    levelGoatsCollected = 0;

    //give the goats the terrain list
    for (Goat billy : goatList) {
      billy.setTerrain(terrainList);
    }

    //give the enemies the terrain list
    for (Enemy e : enemyList) {
      e.setTerrain(terrainList);
    }

    //position the end point correctly
    endPoint.setPosition(level.getEndPosition().x, level.getEndPosition().y);

    currentLine = dialog.getLevelStartQuote();
    showDialogCooldown = DIALOG_COOLDOWN;
    // Zero keeps the silence countdown idle until the start quote's display time runs out and
    // starts it.
    randomDialogCooldown = 0;
  }


  /**
   * Render the level
   */
  @Override
  public void render(GameContainer gc, StateBasedGame game, Graphics g) throws SlickException {
    //draw the background
    g.setBackground(Color.black);
    g.clear();

    //draw the level
    g.clearAlphaMap();
    level.render(gc, game, g, camera);

    //draw the end goal
    endPoint.render(gc, game, g, camera.getLeft(), camera.getTop());

    //draw the collectibles
    for (Collectible c : collectiblesList) {
      c.render(gc, game, g, camera.getLeft(), camera.getTop());
    }


    //draw the enemies
    for(Enemy e : enemyList) {
      e.render(gc, game, g, camera.getLeft(), camera.getTop());
    }

    //draw the goats
    for (Goat billy : goatList) {
      if (billy.isActive()) {
        billy.render(gc, game, g, camera.getLeft(), camera.getTop());
      }
    }

    //create the shadow buffer
    shadowGraphics.setDrawMode(Graphics.MODE_NORMAL);
    // Fill with translucent black, then multiply the light mask into it around the player.
    shadowGraphics.setBackground(baseShadow);
    shadowGraphics.clear();
    shadowGraphics.setDrawMode(Graphics.MODE_COLOR_MULTIPLY);
    // shadowPosition is set in update, so the light follows the player position of the last logic
    // step.
    shadowGraphics.drawImage(lightMask, shadowPosition.x, shadowPosition.y);
    shadowGraphics.flush();

    //draw the shadow buffer
    g.setDrawMode(Graphics.MODE_NORMAL);
    // Drawn after the world but before the player, so the player is never darkened.
    g.drawImage(shadowBuffer, 0f, 0f);

    //draw the player on top of anything
    g.setDrawMode(Graphics.MODE_NORMAL);
    player.render(gc, game, g, camera.getLeft(), camera.getTop());


    //Attribute rendering
    if (showDialogCooldown > 0) {
      if (dialogOnTop) {
        g.setColor(Color.black);
        g.fillRect(100, 20, 600, 64);
        g.setColor(Color.white);
        portrait.draw(100, 20);
        g.drawRect(100, 20, 600, 64);
        DialogManager.renderQuote(currentLine, g, 190, 30);
      }
      else {
        g.setColor(Color.black);
        g.fillRect(100, 500, 600, 64);
        g.setColor(Color.white);
        portrait.draw(100, 500);
        g.drawRect(100, 500, 600, 64);
        DialogManager.renderQuote(currentLine, g, 190, 510);
      }
    }

  }


  //lighting
  private Vector2f shadowPosition = new Vector2f(0, 0);

  /**
   * Perform the physics logic on each object and check for collisions
   */
  @Override
  public void update(GameContainer gc, StateBasedGame game, int delta) throws SlickException {
    // Applied every frame so volume keys take effect at once.
    gc.setSoundVolume(volume);

    // quit is set by the equals key; the rest of this update still runs after the state change is
    // requested.
    if (quit) {
      game.enterState(EndGameState.ID);
    }
    //each unit of measurement (speed, accel) is per target millis; the logic
    //runs once whenever at least target millis have accumulated
    elapsedMillis += delta;
    // At most one step runs per call and leftover time carries over. Example: delta 20 gives one
    // step and carries 3 ms; delta 40 also gives one step and carries 23 ms.
    if (elapsedMillis >= TARGET_MILLIS) {
      //keep the remainder for the next update
      elapsedMillis -= TARGET_MILLIS;

      //Pause if the pause flag is set
      if (pause)
        game.enterState(PauseState.ID);

      
      if (right) {
        player.setVelocityX(Player.SPEED);
      }
      else if (left) {
        player.setVelocityX(-Player.SPEED);
      }
      else {
        player.setVelocityX(0f);
      }
      if (up) {
        player.setVelocityY(-Player.SPEED);
      }
      else if (down) {
        player.setVelocityY(Player.SPEED);
      }
      else {
        player.setVelocityY(0f);
      }

      
      //move the collectibles and see if we hit any of them
      for (Collectible c : collectiblesList) {
        // Hidden collectibles can only be revealed by a melee hit; once revealed, touching
        // collects them, and levelCollectedCount rises only when player.collect accepts the item.
        if (c.isActive() && c.isHidden()) {
          //check if the player attacked it
            if (player.isMeleeAttacking() && c.isActive() && c.checkSingleCollision(player.getMeleeAttack())) {
              c.reveal();
            }
        }
        else if (c.isActive() && c.checkSingleCollision(player)) {
          if (player.collect(c))
            levelCollectedCount++;
        }
        c.update();
      }

      //move the enemies
      for (Enemy e : enemyList) {
    	  if (!e.isDead())
    		  e.update();
      }

      //refresh the terrain list - only still hidden collectibles block movement
      terrainList.clear();
      // Cleared and refilled rather than replaced, so the list object handed to goats and enemies
      // stays the same one.
      for (Collectible c : collectiblesList) {
        if (c.isActive() && c.isHidden()) {
          terrainList.add(c);
        }
      }
      terrainList.addAll(level.getTerrain());

      //check if we hit the end goal
      if ((levelGoatsCollected == goatList.size()) && endPoint.checkSingleCollision(player)) {
        //go to the next level
        currentLevel++;
        // Checked before initializeState, which indexes the per-level arrays by currentLevel;
        // wonGame also relies on this value reaching TOTAL_LEVELS.
        if (currentLevel == TOTAL_LEVELS) {
          //yay, they won!
          game.enterState(EndGameState.ID);
        }
        else {
          //otherwise setup the next level
          initializeState(gc, game);
        }
      }

      //move the goats
      for (Goat billy : goatList) {
        if (billy.isActive()) {
          //move the goats
          billy.update();
          
          //tell the player if he rescued one
          if (billy.checkSingleCollision(player)) {
            player.collectGoat(billy);
            // Counted once per collision reported by an active goat; the exit opens when the count
            // equals the number of goats placed.
            levelGoatsCollected++;
          }
        }
      }

      //move the player
      player.update();
      camera.update();
      // Flooring snaps the light to whole pixels; half the mask size is subtracted so its center
      // sits on the player's center in screen coordinates.
      shadowPosition.set(
          (float)Math.floor(player.center().x) - camera.getLeft() - 0.5f * lightMask.getWidth(),
          (float)Math.floor(player.center().y) - camera.getTop() - 0.5f * lightMask.getHeight());

      
      //check if they've been talking too much...
      if (showDialogCooldown > 0) {
        // Display and silence alternate: 500 steps showing a line, then 1500 silent steps, then a
        // new random quote.
        showDialogCooldown--;
        //cooldown finished -> ready for silence!
        if (showDialogCooldown == 0) {
          randomDialogCooldown = SILENCE_COOLDOWN;
        }
      }
      if (randomDialogCooldown > 0) {
        randomDialogCooldown--;
        //silence is up, ready a dialog quote
        if (randomDialogCooldown == 0) {
          showDialogCooldown = DIALOG_COOLDOWN;
          currentLine = dialog.getRandomQuote();
        }
      }

      
      //switch the dialog box if it's over their head
      if (dialogOnTop && player.getPosition().y - camera.getTop() < 300 - 90) {
        //dialog on top but standing near the top of screen
        dialogOnTop = false;
      }
      else if (!dialogOnTop && player.getPosition().y - camera.getTop() > 300 + 90) {
        // The box moves to the bottom when the player is less than 210 below the view top and
        // returns only past 390; the gap around the middle (300 of 600) keeps it from flickering.
        dialogOnTop = true;
      }

      
      //stop the game if they died
      if (player.getCurrentHealth() <= 0) {
          game.enterState(EndGameState.ID);
      }

    }
  }

  /**
   * Randomly distribute total awards between parts.
   * The minimum per part is 1.
   * @param total
   * @param parts
   */
  private int[] getUniformPartition(int total, int parts) {
    return getUniformPartition(total, parts, 1);
  }
  /**
   * Randomly distribute total awards between parts.
   * If the minimum is reached without fully distributing all
   * awards, then the remaining parts are assigned the minimum
   * @param total
   * @param parts
   * @param minimumPerPart
   */
  private int[] getUniformPartition(int total, int parts, int minimumPerPart) {
    int[] partition = new int[parts];
    int sum = 0;
    Random r = new Random();

    for (int i = 0; i < parts-1; i++) {
      int min = minimumPerPart;
      int remainingParts = parts - i - 1;
      //what to the maximum we can support - allow for the min for each remaining part
      //for the current part, id' take total minus the sum already distributed minus
      //the minimum needed to support the remaining parts left
      int max = total - sum - remainingParts;
      //if the min is >= the max, then distribute the min and return
      if (max <= min) {
        for (int j = i; j < parts; j++) {
          partition[j] = minimumPerPart;
        }
        return partition;
      }
      partition[i] = r.nextInt(max - min) + min;
      sum += partition[i];
    }
    partition[parts-1] = total-sum;
    return partition;
  }

  /**
   * Distribute the total over the numbered of parts using a normal
   * distribution.  The standardDeviation and minimum per part are used
   * to shape the distribution.
   * @param total
   * @param parts
   * @param standardDeviation
   * @param minimumPerPart
   */
  private int[] getNormalPartition(int total, int parts, int standardDeviation, int minimumPerPart) {
    // Every part but the last is the mean plus a normal sample times standardDeviation, truncated
    // and clamped; the last takes what remains, so the parts always sum to total. Example: 40
    // candles over 10 levels give mean 4; samples below 4 become 4, so early levels average above
    // 4 and leave less for the later ones, which get down to one each but never below.
    int[] partition = new int[parts];
    int sum = 0;
    Random r = new Random();
    int mean = total / parts;

    for (int i = 0; i < parts-1; i++) {
      int remainingParts = parts - i - 1;
      //what to the maximum we can support - allow for the min for each remaining part
      //for the current part, id' take total minus the sum already distributed minus
      //the minimum needed to support the remaining parts left
      int max = total - sum - remainingParts;
      //clamp the sampled value between the minimum and the maximum
      int next = mean + (int)(r.nextGaussian() * standardDeviation);
      // max leaves one per remaining part and wins over the minimum; the first of 10 parts of
      // 100 may take up to 91.
      if (next < minimumPerPart)
        next = minimumPerPart;
      if (next > max)
        next = max;
      partition[i] = next;
      sum += partition[i];
    }
    partition[parts-1] = total-sum;
    return partition;
  }

  //Handlers and other game logic

  //Controllables
  private boolean up = false;
  private boolean left = false;
  private boolean right = false;
  private boolean down = false;
  private boolean pause = false;

  /**
   * Movement keys only set flags read by the next step; attack and strafe keys act on the player
   * at once.
   */
  @Override
  public void keyPressed(int key, char c) {
    switch (key) {
      case Input.KEY_UP:
      case Input.KEY_W:
        up = true;
        break;
      case Input.KEY_DOWN:
      case Input.KEY_S:
        down = true;
        break;
      case Input.KEY_LEFT:
      case Input.KEY_A:
        left = true;
        break;
      case Input.KEY_RIGHT:
      case Input.KEY_D:
        right = true;
        break;
      case Input.KEY_X:
      case Input.KEY_COMMA:
        player.meleeAttack();
        break;
      case Input.KEY_Z:
      case Input.KEY_PERIOD:
        player.projectileAttack();
        break;
      case Input.KEY_LSHIFT:
      case Input.KEY_RSHIFT:
        player.setStrafe(true);
        break;
    }
  }

  @Override
  public void keyReleased(int key, char c) {
    switch (key) {
      case Input.KEY_UP:
      case Input.KEY_W:
        up = false;
        break;
      case Input.KEY_DOWN:
      case Input.KEY_S:
        down = false;
        break;
      case Input.KEY_LEFT:
      case Input.KEY_A:
        left = false;
        break;
      case Input.KEY_RIGHT:
      case Input.KEY_D:
        right = false;
        break;
      case Input.KEY_ESCAPE:
        pause = true;
        break;
      case Input.KEY_LSHIFT:
      case Input.KEY_RSHIFT:
        player.setStrafe(false);
        break;
      case Input.KEY_0:
  	    // Key 0 toggles mute and restores the last chosen level; keys 1 to 5 set volume in steps
  	    // of 0.2 and remember it for unmuting.
  	    if (volume == 0) {
  		    volume = prevVolume;	//unmute
  	    }
  	    else {
  		    prevVolume = volume;
  		    volume = 0;	//mute
  	    }
  	    break;
  	  case Input.KEY_1:
  		  prevVolume = .2f;
  		  volume = .2f;
  		  break;
  	  case Input.KEY_2:
  		  prevVolume = .4f;
  		  volume = .4f;
  		  break;
  	  case Input.KEY_3:
  		  prevVolume = .6f;
  		  volume = .6f;
  		  break;
  	  case Input.KEY_4:
  		  prevVolume = .8f;
  		  volume = .8f;
  		  break;
  	  case Input.KEY_5:
  		  prevVolume = 1f;
  		  volume = 1f;
  		  break;
  	  case Input.KEY_EQUALS:
  		  quit = true;
      }
  }

  //Quit flag
  private boolean quit = false;

  /**
   * Return this state's ID
   */
  @Override
  public int getID() {
    return ID;
  }

  /**
   * Reset the input flags on entering the state
   */
  @Override
  public void enter(GameContainer container, StateBasedGame game) {
    // Cleared on each entry so keys held or released in another state do not carry over, and quit
    // or pause do not fire again on return.
    pause = false;
    quit = false;
    up = false;
    left = false;
    right = false;
    down = false;
    // The start screen asks for a new game; a return from the pause screen keeps the level.
    if (newGame) initializeState(container, game);
  }


  public Player getPlayer() {return player; }
  public LinkedList<Collectible> getCollectibles() {return collectiblesList; }
  public Map getMap() {return level; }
  public MapFollowingViewPort getCamera() {return camera; }
  public Animation getGoatAnimation() {return goat; }
  public Animation getCandleAnimation() {return candle; }
  public Animation getBoneAnimation() {return bone; }
  public Animation getDollAnimation() {return doll; }
  public Animation getReedsAnimation() {return reeds; }
  public int getGoatsCollected() {return levelGoatsCollected; }
  public int getTotalGoats() {return goatList.size(); }
  public int getCollected() {return levelCollectedCount; }
  public int getTotalCollectibles() {return collectiblesList.size(); }
  
  /**
   * True only after the last level's exit was reached with health above zero.
   */
  public boolean wonGame() {
    if (currentLevel == TOTAL_LEVELS && player.getCurrentHealth() > 0)
      return true;
    return false;
  }
  public Animation getPortraitAnimation() {
    return portrait;
  }
}
