/*
 * Answers the EmojiCategory icon getters from five drawable-id lists that a subclass must assign;
 * getThingsIcons is served by the objects list.
 */
package word.flow.keyboard.fountain.emojiUtils.tables;

import java.util.ArrayList;

/**
 * An emoji set's icons by category; a subclass such as AppleEmojiTable fills the five lists.
 */
public abstract class EmojiTable extends EmojiCategory
{
    /**
     * These are null until a subclass assigns them, and each getter hands out the list itself, so
     * a caller's edits change the table.
     */
    protected ArrayList<Integer> people;
    protected ArrayList<Integer> objects;
    protected ArrayList<Integer> nature;
    protected ArrayList<Integer> places;
    protected ArrayList<Integer> symbols;

    @Override
    public ArrayList<Integer> getPeopleIcons()
    {
        return people;
    }

    @Override
    public ArrayList<Integer> getThingsIcons()
    {
        return objects;
    }

    @Override
    public ArrayList<Integer> getNatureIcons()
    {
        return nature;
    }

    @Override
    public ArrayList<Integer> getPlacesIcons()
    {
        return places;
    }

    @Override
    public ArrayList<Integer> getSymbolsIcons()
    {
        return symbols;
    }
}
