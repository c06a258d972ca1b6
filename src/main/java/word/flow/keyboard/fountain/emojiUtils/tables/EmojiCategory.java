package word.flow.keyboard.fountain.emojiUtils.tables;

import java.util.ArrayList;

/**
 * Nothing here fills these lists. Each getter returns whichever list a subclass assigned, or null
 * if none was assigned.
 */
public abstract class EmojiCategory
{
    protected ArrayList<Integer> travelIds;
    protected ArrayList<Integer> peopleIds;
    protected ArrayList<Integer> symbolIds;
    protected ArrayList<Integer> foodIds;
    protected ArrayList<Integer> flagIds;

    public ArrayList<Integer> getPeopleIds()
    {
        return this.peopleIds;
    }

    public ArrayList<Integer> getSymbolIds()
    {
        return this.symbolIds;
    }

    public ArrayList<Integer> getFoodIds()
    {
        return this.foodIds;
    }

    public ArrayList<Integer> getTravelIds()
    {
        return this.travelIds;
    }

    public ArrayList<Integer> getFlagIds()
    {
        return this.flagIds;
    }

    // The icon lists of the five pages the emoji keyboard shows.
    public abstract ArrayList<Integer> getPeopleIcons();

    public abstract ArrayList<Integer> getThingsIcons();

    public abstract ArrayList<Integer> getNatureIcons();

    public abstract ArrayList<Integer> getPlacesIcons();

    public abstract ArrayList<Integer> getSymbolsIcons();
}
