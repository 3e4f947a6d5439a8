/*
 * When a Settings element closes, this handler moves everything the context gathered into the
 * level config: the boss, enemies, node levels, group spawns, shooting sounds and dying sounds.
 * Each value is read before its reset. The config therefore receives it, and the next Settings
 * element starts from a fresh boss and reset lists.
 */
package com.lorvonia.mobile.icommando.xml.sax.level.handlers;

import com.lorvonia.mobile.icommando.model.level.levelConfig.Boss;
import com.lorvonia.mobile.icommando.xml.sax.level.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

public class SettingsHandler implements ElementHandler {
	private ArrayList<String> tagList = new ArrayList<String>();
	private Context context;
	
	public SettingsHandler(Context context) {
		tagList.add("Settings");
		this.context = context;
	}

	@Override
	public void endElement(ElementHandler parent, String characters) {
		context.getLevelConfig().setBoss(context.getBoss());
		// A new Boss replaces the one just passed to the level config, so later boss data set
		// through the context does not alter the stored object.
		context.setBoss(new Boss());
		context.getLevelConfig().setEnemies( context.getEnemiesList() );
		context.resetEnemiesList();
		context.getLevelConfig().setNodeLevels( context.getEnemyShootScalingList() );
		context.resetEnemyShootScalingList();
		context.getLevelConfig().setGroupSpawns( context.getGroupSpawnList() );
		context.resetGroupSpawnList();
		context.getLevelConfig().setShootingSounds( context.getShootingSoundList() );
		context.resetShootingSoundList();
		context.getLevelConfig().setDyingSounds( context.getDyingSoundList() );
		context.resetDyingSoundList();
	}

	@Override
	public List<String> getTags() {
		return tagList;
	}

	@Override
	public void setCurrentWorkingTag(String currentTag) {
	}

	@Override
	public void setAttributes(Attributes attributes) {
		
	}

}
