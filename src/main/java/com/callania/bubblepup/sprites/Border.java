/*
 * A sprite with a static Box2D box body covering the rectangle given by the position and size.
 * draw chooses one of four layouts by borderPosition. Mode 0 draws a bar whose width follows the
 * share of the border-colour countdown still left. Modes 1 to 3 draw the bottom half, the left
 * half or the right half.
 */
package com.callania.bubblepup.sprites;

import com.callania.bubblepup.resources.Position;
import com.callania.bubblepup.resources.Singleton.GameSingleton;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class Border extends Sprite {

    private Body body;
    private World world;
    private float width, height;

    public Border(World world, String asset, Position position, float width, float height){
        super(new Texture(asset));
        this.world = world;
        this.width = width;
        this.height = height;
        setPositionAndCreateBody(position);
    }

    private void setPositionAndCreateBody(Position wallPosition){
        setPosition(wallPosition.getX(), wallPosition.getY());
        setSize(width, height);

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // Box2D places a box around its body's position, so the body goes at the rectangle's
        // centre and setAsBox takes half extents.
        bodyDef.position.set(getX() + getWidth()/2, getY() + getHeight()/2);

        body = world.createBody(bodyDef);
        body.setFixedRotation(true);

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth()/2, getHeight()/2);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef);

        shape.dispose();
    }

    public void draw(SpriteBatch batch, int borderPosition){
        if(borderPosition == 0){
            // For example, a countdown of 3 out of 6 gives 50%, and a width of 270 gives (270 −
            // 90) × 50 / 100 = 90, drawn 45 units in from the left; a countdown of 0 draws
            // nothing.
            float percentage = (GameSingleton.getInstance().countdownBeforeNextBorderColor * 100f) / GameSingleton.getInstance().timeBeforeNextBorderColor;
            float borderWidth = ((width - 90) * percentage) / 100;
            if (borderWidth > 0)
            {
                batch.draw(this, getX() + 45, getY(), borderWidth, getHeight());
            }
        }else if(borderPosition == 1){
            batch.draw(this, getX(), getY(), getWidth(), getHeight()/2);
        }else if(borderPosition == 2){
            // Both half-width modes start 5 units lower and are 5 units taller than the body.
            batch.draw(this, getX(), getY() - 5, getWidth()/2, getHeight()+5);
        }else{
            batch.draw(this, getX() + getWidth()/2, getY() - 5 , getWidth()/2, getHeight()+5);
        }
    }

}
