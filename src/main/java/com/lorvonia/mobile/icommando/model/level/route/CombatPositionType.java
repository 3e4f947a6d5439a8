/*
 * Describes one animation pose for an actor. Its type string sets the dying, firing, standing and
 * moving flags, and init() builds its frames directory from breed, actor type and type. Frame
 * paths are listed from that directory on first use, sorted and cached in frames. The property
 * prefix is cut from the last frame path, and that prefix plus an index forms the unique frame
 * ids. Breed, actor type and type must be set before init(), and init() must run before any
 * directory scan.
 */
package com.lorvonia.mobile.icommando.model.level.route;

import com.lorvonia.mobile.icommando.model.ActorTemplate;

import java.io.File;
import java.io.FilenameFilter;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CombatPositionType
{
    private static final String SVN_FILE_NAME = ".svn";
    private static final String framesDirFormat = "Resources/Images/CombatPositions/{0}/Type{1}/{2}";

    private int numberOfFrames;
    private String framesDirectory;
    private String type;
    private String actorType;
    private ActorTemplate.Breed actorBreed;
    private int[] frameIDs;
    private int head;
    private int body;
    private int leg;
    private String property;
    private String[] uniqueIds;
    private String[] frames;
    private boolean dying;
    public boolean fires;
    private boolean standing;
    private boolean moving;

    /**
     * Keys are dying types and values are the exact, case-sensitive type names that isDyingFor
     * accepts for each key.
     */
    private static final Map<String, String[]> dyingMappings = new HashMap<String, String[]>();

    static
    {
        dyingMappings.put("DyingVertical", new String[] {"StandingReload", "Standing", "StandingFiring", "MovingForward", "MovingLeft", "MovingRight", "Idle"});
        dyingMappings.put("DyingLayedDown", new String[] {"LayedDown", "LayedDownFiring"});
        dyingMappings.put("DyingKneeling", new String[] {"Kneeling", "KneelingFiring", "KneelingReload"});
    }

    public void setFrameIDs(int[] frameIDs)
    {
        this.frameIDs = frameIDs;
    }

    public void init()
    {
        // Fills the pattern in order: {0} is the breed's string form, {1} the actor type, {2} the
        // type; for example actor type "2" and type "Standing" give ".../Type2/Standing" under the
        // breed folder.
        framesDirectory = MessageFormat.format(framesDirFormat, actorBreed, actorType, type);
    }

    public String getFramesDirName()
    {
        return framesDirectory;
    }

    public void setNumberOfFrames(int numberOfFrames)
    {
        this.numberOfFrames = numberOfFrames;
        // Allocates an array of nulls, which makes frames non-null, so later getAnimationFrames
        // calls return this array instead of listing the directory.
        frames = new String[numberOfFrames];
    }

    public int getNumberOfFrames()
    {
        return numberOfFrames;
    }

    public int getFrameID(int position)
    {
        return frameIDs[position];
    }

    public String[] getAnimationFrames()
    {
        // Returns the cached array, whether it came from a scan or from setNumberOfFrames.
        if (this.frames != null)
        {
            return this.frames;
        }

        this.frames = new String[0];
        this.frames = detectAnimationFrames();
        return frames;
    }

    private String[] detectAnimationFrames()
    {
        try
        {
            File file = new File(framesDirectory);
            // File.list gives null when the path is not a readable directory; the length read then
            // throws and is reported as the IllegalStateException below.
            this.frames = file.list(filter);
            int framesLength = this.frames.length;
            for (int i = 0; i < framesLength; i++)
            {
                // Every entry gets the same directory prefix, so sorting afterwards orders by file
                // name alone.
                frames[i] = framesDirectory + "/" + frames[i];
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Cannot list file in directory: " + framesDirectory);
        }

        Arrays.sort(frames);
        // Overwrites any count set earlier with the number of files actually found.
        this.numberOfFrames = this.frames.length;

        return frames;
    }

    /**
     * Skips entries named ".svn" so only frame files are counted.
     */
    FilenameFilter filter = new FilenameFilter()
    {
        @Override
        public boolean accept(File dir, String name)
        {
            return !name.equals(SVN_FILE_NAME);
        }
    };

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
        // Flags are derived once here, so type must be non-null. For example, "KneelingFiring"
        // sets fires and standing, and "DyingKneeling" sets dying and also standing because it
        // contains "Kneeling".
        this.dying = type.startsWith("Dying");
        this.fires = type.contains("Firing");
        this.standing = type.contains("Standing") || type.contains("Kneeling") || type.contains("LayedDown") || type.contains("Idle");
        this.moving = type.contains("Moving");
    }

    public boolean isDying()
    {
        return dying;
    }

    /**
     * For example, "DyingLayedDown" returns true only for "LayedDown" or "LayedDownFiring"; a type
     * that is not dying returns false before the table is read.
     */
    public boolean isDyingFor(CombatPositionType combatPositionType)
    {
        if (!dying)
        {
            return false;
        }

        String[] matchingTypes = dyingMappings.get(type);

        for (String matchingType : matchingTypes)
        {
            if (combatPositionType.getType().equals(matchingType))
            {
                return true;
            }
        }

        return false;
    }

    public boolean isShootingFrame()
    {
        return type.contains("Firing");
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CombatPositionType that = (CombatPositionType) o;

        // Breed, frames and the other fields take no part, so poses that differ only in breed are
        // equal.
        if (actorType != null ? !actorType.equals(that.actorType) : that.actorType != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (actorType != null ? actorType.hashCode() : 0);
        return result;
    }

    public int[] getFrameIDs()
    {
        return frameIDs;
    }

    public void setActorType(String actorType)
    {
        this.actorType = actorType;
    }

    public String getActorType()
    {
        return actorType;
    }

    public void setActorBreed(ActorTemplate.Breed actorBreed)
    {
        this.actorBreed = actorBreed;
    }

    public ActorTemplate.Breed getActorBreed()
    {
        return actorBreed;
    }

    public int getHead()
    {
        return head;
    }

    public void setHead(int head)
    {
        this.head = head;
    }

    public int getBody()
    {
        return this.body;
    }

    public void setBody(int value)
    {
        this.body = value;
    }

    public int getLeg()
    {
        return leg;
    }

    public void setLeg(int value)
    {
        this.leg = value;
    }

    public void setPropertyAndValue(String property, String value)
    {
        this.property = property;
        this.numberOfFrames = Integer.parseInt(value);
        initFrames();
    }

    public String[] getPropertyAndValue()
    {
        // Derives the prefix only when it or the count is missing. This may scan the directory and
        // needs at least one frame file.
        if (property == null || numberOfFrames == 0)
        {
            getAnimationFrames();

            property = frames[frames.length - 1];
            // Drops the directory and the slash that detectAnimationFrames put before each name.
            property = property.substring(getFramesDirName().length() + 1);
            numberOfFrames = frames.length;

            // length of the frame number and extension suffix of a frame file name
            final int FRAME_SUFFIX_LENGTH = 12;

            property = property.substring(0, property.length() - FRAME_SUFFIX_LENGTH);
        }

        return new String[]{property, "" + numberOfFrames};
    }

    public String getUniqueId(int i)
    {
        // Out-of-range indexes give null instead of throwing; uniqueIds must have been built by
        // setPropertyAndValue first.
        if (i < 0 || i >= uniqueIds.length)
        {
            return null;
        }

        return uniqueIds[i];
    }

    public String getUniqueFrameId(int frameId)
    {
        // May trigger the directory scan through getPropertyAndValue.
        return getPropertyAndValue()[0] + "-" + frameId;
    }

    private void buildFrameIds()
    {
        uniqueIds = new String[numberOfFrames];

        for (int i=0; i<numberOfFrames; i++)
        {
            // For example, property "Run" and 3 frames give "Run-0", "Run-1", "Run-2".
            uniqueIds[i] = property + "-" + i;
        }

    }

    private void initFrames()
    {
        // When setPropertyAndValue passes a non-null property, this block is skipped and only the
        // ids are built. It also needs frames to be non-null, meaning set by setNumberOfFrames or
        // a scan.
        if (frames.length > 0 && property == null)
        {
            property = frames[frames.length - 1];

            property = property.substring(framesDirectory.length() + 1);

            // Same 12-character suffix that getPropertyAndValue strips.
            final int FRAME_SUFFIX_LENGTH = 12;

            property = property.substring(0, property.length() - FRAME_SUFFIX_LENGTH);

            numberOfFrames = frames.length;
        }

        buildFrameIds();
    }

    public boolean isReloading()
    {
        return type.contains("Reload");
    }

    public boolean isStanding()
    {
        return standing;
    }

    public boolean isMoving()
    {
        return moving;
    }

    public boolean isTalking()
    {
        return type.equalsIgnoreCase("talking");
    }

    public boolean isKneelingFiring()
    {
        return type.equalsIgnoreCase("kneelingfiring");
    }

    public boolean isDyingVertical()
    {
        return type.equalsIgnoreCase("dyingvertical");
    }

    public boolean isDyingKneeling()
    {
        return type.equalsIgnoreCase("dyingkneeling");
    }

    public boolean isDyingLayedDown()
    {
        return type.equalsIgnoreCase("dyinglayeddown");
    }

}
