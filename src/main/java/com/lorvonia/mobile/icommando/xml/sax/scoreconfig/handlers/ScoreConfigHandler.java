/*
 * Fills the Context's ScoreConfig from a score configuration XML, one element per setting. One
 * handler covers all its tags: the dispatcher calls setAttributes and setCurrentWorkingTag when a
 * listed element starts, then endElement when it ends. endElement looks up the property handler
 * stored under the current tag and passes it the element's text. Most settings parse that text as
 * a float; Private, BonusGrowingLevel and DistanceRankValues ignore it and use attribute values
 * saved by setAttributes. Each value is written into the shared ScoreConfig as its element closes.
 */
package com.lorvonia.mobile.icommando.xml.sax.scoreconfig.handlers;

import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;
import com.lorvonia.mobile.icommando.xml.sax.scoreconfig.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreConfigHandler implements ElementHandler {
    /** back-reference to the Context. */
    private Context ctx;
    /** list of handled tags. */
    private ArrayList<String> tagList;
    /** attributes. */
    private float attrValue, enemyRank;
    /**
     * attrType, like attrValue and enemyRank above, keeps the last value seen: setAttributes
     * writes it only when the attribute is present, so an element lacking it reuses the previous
     * element's value, or null (0 for the floats) before any was seen.
     */
    private String attrType;

    /**
     * Tag of the most recently started listed element. Listed elements must not nest, or the outer
     * element's end finds the inner tag here and applies the inner setting to the outer text.
     */
    private String currentWorkingTag;
    /**
     * Maps each listed tag to the code that stores its value; every entry in tagList needs a
     * matching key here, or endElement throws NullPointerException on that tag.
     */
    private Map<String, PropertyHandler> propertyHandlers = new HashMap<String, PropertyHandler>();

    /**
     * Tags are matched case-sensitively against the element's local name, so these spellings must
     * match the XML exactly.
     */
    public ScoreConfigHandler(Context ctx) {
        this.tagList = new ArrayList<String>();
        this.ctx = ctx;

        // register tags
        tagList.add("SpeedFactor");
        tagList.add("StanceRankStanding");
        tagList.add("StanceRankKneeling");
        tagList.add("StanceRankLaying");
        tagList.add("HeadShot");
        tagList.add("BodyShot");
        tagList.add("LegShot");
        tagList.add("MovingForward");
        tagList.add("MovingSideways");
        tagList.add("Difficulty");
        tagList.add("LevelRank");
        tagList.add("Private");
        tagList.add("ExpectedKillScoreCalibrationFactor");
        tagList.add("ExpectedKillScore");
        tagList.add("KillRankCalibrationFactor");
        tagList.add("LevelMaximumScore");
        tagList.add("LevelMinimumScore");
        tagList.add("LevelMedHiFactor");
        tagList.add("LevelMedLoFactor");
        tagList.add("SharpBonus");
        tagList.add("BonusGrowingLevel");
        tagList.add("TimeBonusCoeffF");
        tagList.add("TimeBonusCoeffA");
        tagList.add("TimeBonusCoeffB");
        tagList.add("MinimumScaleValue");
        tagList.add("MaximumScaleValue");
        tagList.add("DistanceRankValues");

        // register all property handlers
        this.registerPropertyHandlers();
    }

    @Override
    public void endElement(ElementHandler parent, String text) {
        // Float.parseFloat ignores surrounding whitespace but throws NumberFormatException on
        // empty or non-numeric text, which ends the parse; e.g. "<SpeedFactor> 1.5 </SpeedFactor>"
        // sets speedFactor to 1.5.
        propertyHandlers.get(currentWorkingTag).setProperty(text);
    }

    @Override
    public List<String> getTags() {
        return this.tagList;
    }

    @Override
    public void setAttributes(Attributes attributes) {
        // Called at each listed element's start with that element's attributes; a null argument
        // changes nothing.
        if (attributes != null) {
            if (attributes.getValue("Value") != null) {
                // Value and enemyRank must be numeric when present, or parseFloat throws; e.g.
                // Value="0.25" stores 0.25.
                this.attrValue = Float.parseFloat(attributes.getValue("Value"));
            }
            if (attributes.getValue("type") != null) {
                this.attrType = attributes.getValue("type");
            }
            if (attributes.getValue("enemyRank") != null) {
                this.enemyRank = Float.parseFloat(attributes.getValue("enemyRank"));
            }
        }
    }

    @Override
    public void setCurrentWorkingTag(String currentTag) {
        this.currentWorkingTag = currentTag;
    }

    /**
     * Public, and run by the constructor; calling it again only replaces each entry with an
     * equivalent one.
     */
    public void registerPropertyHandlers() {
        propertyHandlers.put("SpeedFactor", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.speedFactor = Float.parseFloat(propText);
            }
        });
        propertyHandlers.put("StanceRankStanding", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                // Stance indices: 0 standing, 1 kneeling, 2 laying.
                ctx.scoreConfig.setStanceRank(0, Float.parseFloat(propText));
            }
        });
        propertyHandlers.put("StanceRankKneeling", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.setStanceRank(1, Float.parseFloat(propText));
            }
        });
        propertyHandlers.put("StanceRankLaying", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.setStanceRank(2, Float.parseFloat(propText));
            }
        });
        propertyHandlers.put("HeadShot", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                // Shot indices: 0 head, 1 body, 2 leg.
                ctx.scoreConfig.setShotType(0, Float.parseFloat(propText));
            }
        });
        propertyHandlers.put("BodyShot", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.setShotType(1, Float.parseFloat(propText));
            }
        });
        propertyHandlers.put("LegShot", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.setShotType(2, Float.parseFloat(propText));
            }
        });
        propertyHandlers.put("MovingForward", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                // Only indices 1 and 2 are written here; this handler never sets index 0 of the
                // movement direction values.
                ctx.scoreConfig.setMovementDirection(1, Float.parseFloat(propText));
            }
        });
        propertyHandlers.put("MovingSideways", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.setMovementDirection(2, Float.parseFloat(propText));
            }
        });
        propertyHandlers.put("Difficulty", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.difficultyRank = Float.parseFloat(propText);
            }
        });
        propertyHandlers.put("LevelRank", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.levelRank = Float.parseFloat(propText);
            }
        });
        propertyHandlers.put("Private", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                // The element text is ignored; the type and enemyRank attributes of this element,
                // or those last seen if absent, are passed on, e.g. enemyRank="2" passes 2.0f.
                ctx.scoreConfig.setPrivateEnemyRank(attrType, enemyRank);
            }
        });
        propertyHandlers.put("ExpectedKillScoreCalibrationFactor", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.expectedKillScoreCalibrationFactor = Float.parseFloat(propText);
            }
        });
        propertyHandlers.put("ExpectedKillScore", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.expectedKillScore = Float.parseFloat(propText);
            }
        });
        propertyHandlers.put("KillRankCalibrationFactor", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.killRankCalibrationFactor = Float.parseFloat(propText);
            }
        });
        propertyHandlers.put("LevelMaximumScore", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.levelMaximumScore = Float.parseFloat(propText);
            }
        });
        propertyHandlers.put("LevelMinimumScore", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.levelMinimumScore = Float.parseFloat(propText);
            }
        });
        propertyHandlers.put("LevelMedHiFactor", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.levelMedHiFactor = Float.parseFloat(propText);
            }
        });
        propertyHandlers.put("LevelMedLoFactor", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.levelMedLoFactor = Float.parseFloat(propText);
            }
        });
        propertyHandlers.put("SharpBonus", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.sharpBonus = Float.parseFloat(propText);
            }
        });
        propertyHandlers.put("BonusGrowingLevel", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                // Uses the Value attribute, not the text, once per element, so each
                // BonusGrowingLevel element passes one value; Value="3" passes 3.0f.
                ctx.scoreConfig.addBonusGrowingLevel(attrValue);
            }
        });
        propertyHandlers.put("TimeBonusCoeffF", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                // Time bonus indices do not follow tag order: A goes to 0, B to 1 and F to 2.
                ctx.scoreConfig.setTimeBonus(2, Float.parseFloat(propText));
            }
        });
        propertyHandlers.put("TimeBonusCoeffA", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.setTimeBonus(0, Float.parseFloat(propText));
            }
        });
        propertyHandlers.put("TimeBonusCoeffB", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.setTimeBonus(1, Float.parseFloat(propText));
            }
        });
        propertyHandlers.put("MinimumScaleValue", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.minimumScaleValue = Float.parseFloat(propText);
            }
        });
        propertyHandlers.put("MaximumScaleValue", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                ctx.scoreConfig.maximumScaleValue = Float.parseFloat(propText);
            }
        });
        propertyHandlers.put("DistanceRankValues", new PropertyHandler() {
            @Override
            public void setProperty(String propText) {
                // Like BonusGrowingLevel, passes the Value attribute once per element and ignores
                // the text.
                ctx.scoreConfig.addDistanceRankValues(attrValue);
            }
        });
    }

    /**
     * One callback per tag, given the text collected since the last element start; each
     * implementation decides whether to parse it or use the saved attributes.
     */
    interface PropertyHandler {
        /**
         * Sets a property.
         * 
         * @param propText
         */
        public void setProperty(final String propText);
    }
}
