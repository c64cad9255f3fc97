package com.zalsazo.smart.model;

import java.util.List;

/**
 * A district branch; a branch without children is a leaf that can be chosen.
 */
public class SysBranch {
    private String name;
    private String code;
    /**
     * Null or empty children both mark a leaf; branches nest to any depth.
     */
    private List<SysBranch> children;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public List<SysBranch> getChildren() {
        return children;
    }
}
