/*
 * Shared holder for the ScoreConfig that ScoreConfigHandler fills while parsing.
 */
package com.lorvonia.mobile.icommando.xml.sax.scoreconfig;

import com.lorvonia.mobile.icommando.model.scoring.ScoreConfig;

public class Context {
    /** Context score config. */
    public ScoreConfig scoreConfig = new ScoreConfig();
}
