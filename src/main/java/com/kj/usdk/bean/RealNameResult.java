package com.kj.usdk.bean;

/**
 * A new instance holds age 0 and isRealName false; this is what the default realName failure
 * sends.
 */
public class RealNameResult {
    public int age;
    public boolean isRealName;
}
