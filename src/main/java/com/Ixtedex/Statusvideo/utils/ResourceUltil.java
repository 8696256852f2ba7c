/*
 * Groups numbered drawable resource ids into fixed catalogues and hands them out as lists of
 * PatternModern entries. Nine private static int arrays each hold one numbered set of drawables.
 * Two static factory methods pair those arrays with an icon id and a label string and wrap them
 * into new ArrayLists. listPattern builds four entries from the story, heart, cute and violet
 * sets, and lisSticker builds five from the emoticon, face, eye, glass and hat sets. Nothing in
 * the class writes to the arrays after initialisation, so the methods can be called in any order
 * and any number of times.
 */
package com.Ixtedex.Statusvideo.utils;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.util.PatternModern;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members, so callers use the class name and never need an instance.
 */
public class ResourceUltil {

    /**
     * Holds 47 ids in ascending order, so index i holds emoticon_new(i+1); lisSticker uses it as
     * its first group.
     */
    private static final int[] lstStickerSmileNew = new int[]{
            R.drawable.emoticon_new1, R.drawable.emoticon_new2, R.drawable.emoticon_new3, R.drawable.emoticon_new4, R.drawable.emoticon_new5, R.drawable.emoticon_new6, R.drawable.emoticon_new7, R.drawable.emoticon_new8, R.drawable.emoticon_new9, R.drawable.emoticon_new10, R.drawable.emoticon_new11, R.drawable.emoticon_new12, R.drawable.emoticon_new13, R.drawable.emoticon_new14, R.drawable.emoticon_new15, R.drawable.emoticon_new16, R.drawable.emoticon_new17, R.drawable.emoticon_new18, R.drawable.emoticon_new19, R.drawable.emoticon_new20, R.drawable.emoticon_new21, R.drawable.emoticon_new22, R.drawable.emoticon_new23, R.drawable.emoticon_new24, R.drawable.emoticon_new25, R.drawable.emoticon_new26, R.drawable.emoticon_new27, R.drawable.emoticon_new28, R.drawable.emoticon_new29, R.drawable.emoticon_new30, R.drawable.emoticon_new31, R.drawable.emoticon_new32, R.drawable.emoticon_new33, R.drawable.emoticon_new34, R.drawable.emoticon_new35, R.drawable.emoticon_new36, R.drawable.emoticon_new37, R.drawable.emoticon_new38, R.drawable.emoticon_new39, R.drawable.emoticon_new40, R.drawable.emoticon_new41, R.drawable.emoticon_new42, R.drawable.emoticon_new43, R.drawable.emoticon_new44, R.drawable.emoticon_new45, R.drawable.emoticon_new46, R.drawable.emoticon_new47};

    /**
     * Holds 32 ids; the trailing comma before the closing brace is legal Java and adds no element.
     */
    private static final int[] lstStickerFace = new int[]{
            R.drawable.face_sticker1, R.drawable.face_sticker2, R.drawable.face_sticker3, R.drawable.face_sticker4, R.drawable.face_sticker5, R.drawable.face_sticker6, R.drawable.face_sticker7, R.drawable.face_sticker8, R.drawable.face_sticker9, R.drawable.face_sticker10, R.drawable.face_sticker11, R.drawable.face_sticker12, R.drawable.face_sticker13, R.drawable.face_sticker14, R.drawable.face_sticker15, R.drawable.face_sticker16, R.drawable.face_sticker17, R.drawable.face_sticker18, R.drawable.face_sticker19, R.drawable.face_sticker20, R.drawable.face_sticker21, R.drawable.face_sticker22, R.drawable.face_sticker23, R.drawable.face_sticker24, R.drawable.face_sticker25, R.drawable.face_sticker26, R.drawable.face_sticker27, R.drawable.face_sticker28, R.drawable.face_sticker29, R.drawable.face_sticker30, R.drawable.face_sticker31, R.drawable.face_sticker32,};

    /**
     * Holds 40 ids, eyea_sticker1 through eyea_sticker40, at indices 0 to 39.
     */
    private static final int[] lstStickerEye = new int[]{
            R.drawable.eyea_sticker1, R.drawable.eyea_sticker2, R.drawable.eyea_sticker3, R.drawable.eyea_sticker4, R.drawable.eyea_sticker5, R.drawable.eyea_sticker6, R.drawable.eyea_sticker7, R.drawable.eyea_sticker8, R.drawable.eyea_sticker9, R.drawable.eyea_sticker10, R.drawable.eyea_sticker11, R.drawable.eyea_sticker12, R.drawable.eyea_sticker13, R.drawable.eyea_sticker14, R.drawable.eyea_sticker15, R.drawable.eyea_sticker16, R.drawable.eyea_sticker17, R.drawable.eyea_sticker18, R.drawable.eyea_sticker19, R.drawable.eyea_sticker20, R.drawable.eyea_sticker21, R.drawable.eyea_sticker22, R.drawable.eyea_sticker23, R.drawable.eyea_sticker24, R.drawable.eyea_sticker25, R.drawable.eyea_sticker26, R.drawable.eyea_sticker27, R.drawable.eyea_sticker28, R.drawable.eyea_sticker29, R.drawable.eyea_sticker30, R.drawable.eyea_sticker31, R.drawable.eyea_sticker32, R.drawable.eyea_sticker33, R.drawable.eyea_sticker34, R.drawable.eyea_sticker35, R.drawable.eyea_sticker36, R.drawable.eyea_sticker37, R.drawable.eyea_sticker38, R.drawable.eyea_sticker39, R.drawable.eyea_sticker40,};

    /**
     * Holds 25 ids; lisSticker places this set fourth.
     */
    private static final int[] lstStickerGlass = new int[]{
            R.drawable.glass_sticker1, R.drawable.glass_sticker2, R.drawable.glass_sticker3, R.drawable.glass_sticker4, R.drawable.glass_sticker5, R.drawable.glass_sticker6, R.drawable.glass_sticker7, R.drawable.glass_sticker8, R.drawable.glass_sticker9, R.drawable.glass_sticker10, R.drawable.glass_sticker11, R.drawable.glass_sticker12, R.drawable.glass_sticker13, R.drawable.glass_sticker14, R.drawable.glass_sticker15, R.drawable.glass_sticker16, R.drawable.glass_sticker17, R.drawable.glass_sticker18, R.drawable.glass_sticker19, R.drawable.glass_sticker20, R.drawable.glass_sticker21, R.drawable.glass_sticker22, R.drawable.glass_sticker23, R.drawable.glass_sticker24, R.drawable.glass_sticker25,};

    /**
     * Holds 18 ids and is the last group in lisSticker.
     */
    private static final int[] lstStickerHat = new int[]{
            R.drawable.hat_sticker1, R.drawable.hat_sticker2, R.drawable.hat_sticker3, R.drawable.hat_sticker4, R.drawable.hat_sticker5, R.drawable.hat_sticker6, R.drawable.hat_sticker7, R.drawable.hat_sticker8, R.drawable.hat_sticker9, R.drawable.hat_sticker10, R.drawable.hat_sticker11, R.drawable.hat_sticker12, R.drawable.hat_sticker13, R.drawable.hat_sticker14, R.drawable.hat_sticker15, R.drawable.hat_sticker16, R.drawable.hat_sticker17, R.drawable.hat_sticker18};


    /**
     * Holds 12 ids and backs the third entry of listPattern.
     */
    private static final int[] mCute = new int[]{
            R.drawable.cute1, R.drawable.cute2, R.drawable.cute3, R.drawable.cute4, R.drawable.cute5, R.drawable.cute6, R.drawable.cute7, R.drawable.cute8, R.drawable.cute9, R.drawable.cute10, R.drawable.cute11, R.drawable.cute12,};

    /**
     * Holds 36 ids written as rows of ten, ten, ten and six; the line breaks do not affect order,
     * so index 10 is tory11.
     */
    private static final int[] mStory = new int[]{
            R.drawable.tory1, R.drawable.tory2, R.drawable.tory3, R.drawable.tory4, R.drawable.tory5, R.drawable.tory6, R.drawable.tory7, R.drawable.tory8, R.drawable.tory9, R.drawable.tory10,
            R.drawable.tory11, R.drawable.tory12, R.drawable.tory13, R.drawable.tory14, R.drawable.tory15, R.drawable.tory16, R.drawable.tory17, R.drawable.tory18, R.drawable.tory19, R.drawable.tory20,
            R.drawable.tory21, R.drawable.tory22, R.drawable.tory23, R.drawable.tory24, R.drawable.tory25, R.drawable.tory26, R.drawable.tory27, R.drawable.tory28, R.drawable.tory29, R.drawable.tory30,
            R.drawable.tory31, R.drawable.tory32, R.drawable.tory33, R.drawable.tory34, R.drawable.tory35, R.drawable.tory36,};

    /**
     * Holds 15 ids, violet1 through violet15, and backs the fourth entry of listPattern.
     */
    private static final int[] mViolet = new int[]{
            R.drawable.violet1, R.drawable.violet2, R.drawable.violet3, R.drawable.violet4, R.drawable.violet5, R.drawable.violet6, R.drawable.violet7, R.drawable.violet8, R.drawable.violet9,
            R.drawable.violet10, R.drawable.violet11, R.drawable.violet12, R.drawable.violet13, R.drawable.violet14, R.drawable.violet15,};
    /**
     * Holds 15 heart ids and backs the second entry of listPattern.
     */
    private static final int[] mlove = new int[]{
            R.drawable.heart1, R.drawable.heart2, R.drawable.heart3, R.drawable.heart4, R.drawable.heart5, R.drawable.heart6, R.drawable.heart7, R.drawable.heart8, R.drawable.heart9, R.drawable.heart10, R.drawable.heart11, R.drawable.heart12, R.drawable.heart13, R.drawable.heart14, R.drawable.heart15,};

    /**
     * Returns four entries in a fixed order, so list index 0 is the story set and index 3 is the
     * violet set.
     */
    public static List<PatternModern> listPattern() {
        // A new list is built on each call, so adding or removing entries affects only that
        // caller's list; the int arrays passed in are the same static objects on every call.
        List<PatternModern> list = new ArrayList<>();
        // All four pattern entries pass an empty first argument. Their icons are separate
        // drawables rather than members of the arrays they front.
        list.add(new PatternModern("", R.drawable.icon_stories, mStory));
        list.add(new PatternModern("", R.drawable.icon_heart, mlove));
        list.add(new PatternModern("", R.drawable.icon2, mCute));
        list.add(new PatternModern("", R.drawable.icon_violet, mViolet));
        return list;
    }

    /**
     * Returns five sticker groups. Each group is labelled with the prefix its drawable names
     * share.
     */
    public static List<PatternModern> lisSticker() {
        List<PatternModern> list = new ArrayList<>();

        // Each sticker icon is taken from its own set: emoticon_new13 is index 12 of the 47-entry
        // array.
        list.add(new PatternModern("emoticon_new", R.drawable.emoticon_new13, lstStickerSmileNew));
        list.add(new PatternModern("face_sticker", R.drawable.face_sticker22, lstStickerFace));
        // eyea_sticker35 sits at index 34 of the 40-entry eye array.
        list.add(new PatternModern("eyea_sticker", R.drawable.eyea_sticker35, lstStickerEye));
        // glass_sticker12 is index 11 of 25.
        list.add(new PatternModern("glass_sticker", R.drawable.glass_sticker12, lstStickerGlass));
        // hat_sticker7 is index 6 of the 18 hat ids.
        list.add(new PatternModern("hat_sticker", R.drawable.hat_sticker7, lstStickerHat));
        // Order follows the add calls, running emoticon 0, face 1, eye 2, glass 3, hat 4.
        return list;
    }

}
