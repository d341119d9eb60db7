/*
 * Serializable pair of a numeric id and a word string.
 */
package com.pririvo.news.model;

import java.io.Serializable;

public class HotWordModel implements Serializable {

    public int id;
    public String word;
}
