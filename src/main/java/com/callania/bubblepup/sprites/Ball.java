/*
 * A bubble sprite backed by a dynamic Box2D circle of radius 25, with its texture picked from the
 * player's selected skin and the ball colour. The constructor loads the sounds only when sound is
 * on, creates the body at the given position and sets its starting velocity. Each frame, update
 * copies the body's position into the sprite and draws it as a 50 × 50 image centred there.
 * checkBordersCollision flips the direction on whichever axis has left the playfield rectangle and
 * reapplies the velocity.
 */
package com.callania.bubblepup.sprites;

import com.callania.bubblepup.resources.Position;
import com.callania.bubblepup.resources.Resources;
import com.callania.bubblepup.resources.Singleton.GameSingleton;
import com.callania.bubblepup.resources.Singleton.PlayerSingleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

public class Ball extends Sprite {

    private World world;
    private int ballColor;
    private Body body;
    /**
     * The sign of each multiplier sets the direction: velocity is speed × x multiplier
     * horizontally and speed × y multiplier × 3 vertically, so with speed 10, x 1 and y −1 the
     * velocity is (10, −30).
     */
    private int xSpeedMultiplier, ySpeedMultiplier;

    private Sound ballExplodeSound, wrongBallSound;

    public Ball(World world, int ballColor, Position position, int xSpeedMultiplier, int ySpeedMultiplier, String ballExplodeSound){
        super(new Texture(Resources.getBallAsset(PlayerSingleton.getInstance().bubbleSkinNameSelected, ballColor)));
        this.ballColor = ballColor;

        this.world = world;

        this.xSpeedMultiplier = xSpeedMultiplier;
        this.ySpeedMultiplier = ySpeedMultiplier;

        // When sound is off both sounds stay null, and so do their getters.
        if (PlayerSingleton.getInstance().soundActivated) {
            this.ballExplodeSound = Gdx.audio.newSound(Gdx.files.internal(ballExplodeSound));
            this.wrongBallSound = Gdx.audio.newSound(Gdx.files.internal("sounds/wrong.mp3"));
        }

        setPositionAndCreateBody(position);
        startMove();
    }

    private void setPositionAndCreateBody(Position ballPosition){
        setPosition(ballPosition.getX(), ballPosition.getY());

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // The body origin equals the sprite position, so the sprite's x and y mark the circle's
        // centre; draw therefore shifts by the radius of 25.
        bodyDef.position.set(getX(), getY());

        body = world.createBody(bodyDef);
        body.setFixedRotation(true);

        CircleShape shape = new CircleShape();
        shape.setRadius(25);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef);

        // The fixture has already been created from the shape, so the shape itself can be freed.
        shape.dispose();
    }

    private void draw(SpriteBatch batch){
        batch.draw(this, getX() - 25, getY() - 25 , 50, 50);
    }

    public void update(SpriteBatch batch) {
        setPosition(body.getPosition().x, body.getPosition().y);
        draw(batch);
    }

    public void startMove(){
        body.setLinearVelocity(GameSingleton.getInstance().currentBallSpeed * xSpeedMultiplier, GameSingleton.getInstance().currentBallSpeed * ySpeedMultiplier * 3);
    }

    public void checkBordersCollision(){
        if(getX() < 10 + 25 || getX() > 270 - 10 - 25){
            xSpeedMultiplier = -xSpeedMultiplier;
            body.setLinearVelocity(GameSingleton.getInstance().currentBallSpeed * xSpeedMultiplier, GameSingleton.getInstance().currentBallSpeed * ySpeedMultiplier * 3);

        }
        if(getY() < 10 + 25 || getY() > 455 - 50){
            ySpeedMultiplier = -ySpeedMultiplier;
            body.setLinearVelocity(GameSingleton.getInstance().currentBallSpeed * xSpeedMultiplier, GameSingleton.getInstance().currentBallSpeed * ySpeedMultiplier * 3);
        }
    }

    public int getBallColor() { return ballColor; }

    public Body getBody() {
        return body;
    }

    public Sound getBallExplodeSound() {
        return ballExplodeSound;
    }

    public Sound getWrongBallSound() { return wrongBallSound; }

}
