/*
 * Serializable base model whose public int type field NewsModel inherits.
 */
package com.pririvo.news.model;

import java.io.Serializable;

public class BaseModel implements Serializable{
    public int type;


}
