package com.quaronex.app.util;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Random;

/**
 * Picks one emoji uniformly from a fixed list. Each entry is a surrogate pair, two chars for one
 * code point, so an entry must not be split by char index.
 */
public class RandomEmoji {
    private static final List<String> EMOJIS = ImmutableList.of("\uD83C\uDF57",//U+1F357 Poultry Leg
            "\uD83C\uDF5F",//U+1F35F French Fries
            "\uD83C\uDF63",//U+1F363 Sushi
            "\uD83C\uDF70",//U+1F370 Shortcake
            "\uD83C\uDF77",//U+1F377 Wine Glass
            "\uD83C\uDF78",//U+1F378 Cocktail Glass
            "\uD83C\uDF79",//U+1F379 Tropical Drink
            "\uD83C\uDF7A",//U+1F37A Beer
            "\uD83C\uDF7B",//U+1F37B Clinking Beers
            "\uD83C\uDF46",//U+1F346 Aubergine
            "\uD83D\uDE0E",//U+1F60E Smiling Face With Sunglasses
            "\uD83D\uDCAA",//U+1F4AA Flexed Biceps
            "\uD83D\uDE4C",//U+1F64C Person Raising Both Hands in Celebration
            "\uD83C\uDF54",//U+1F354 Hamburger
            "\uD83C\uDF34",//U+1F334 Palm Tree
            "\uD83C\uDF3F",//U+1F33F Herb
            "\uD83D\uDD25",//U+1F525 Fire
            "\uD83D\uDE08",//U+1F608 Smiling Face With Horns
            "\uD83C\uDF89",//U+1F389 Party Popper
            "\uD83C\uDF1A",//U+1F31A New Moon With Face
            "\uD83D\uDE80",//U+1F680 Rocket
            "\uD83E\uDD13"//U+1F913 Nerd Face
            );

    private static final Random random = new Random();

    /**
     * nextInt(size) returns 0 to size-1, so the index is always valid for this fixed, non-empty
     * list.
     */
    public static String randomEmoji() {
        return EMOJIS.get(random.nextInt(EMOJIS.size()));
    }
}
