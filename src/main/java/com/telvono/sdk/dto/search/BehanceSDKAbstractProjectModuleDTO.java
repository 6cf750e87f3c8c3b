/*
 * Abstract base class for project modules that holds two things: an id string and a module type.
 * Both are read and written through plain getters and setters. Subclasses build on these two
 * fields.
 */
package com.telvono.sdk.dto.search;

import com.telvono.sdk.enums.BehanceSDKProjectModuleType;

import java.io.Serializable;

public abstract class BehanceSDKAbstractProjectModuleDTO implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized modules readable only while it is left
     * unchanged.
     */
    private static final long serialVersionUID = 5665527980106568354L;

    private String id;
    private BehanceSDKProjectModuleType type;

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    public BehanceSDKProjectModuleType getType() {
        return this.type;
    }

    public void setType(BehanceSDKProjectModuleType type) {
        this.type = type;
    }
}
