/*
 * Stores a SimpleTypesEnum constant in the simpleType feature, which CoreFactory reads back by
 * constant name when a model loads.
 */
package com.qualevan.ntile.til.model.types;

import com.qualevan.ntile.til.model.core.CorePackage;
import com.qualevan.ntile.til.model.core.Type;

/**
 * A built-in type.
 */
public class SimpleDataType extends Type
{
    public SimpleDataType() {
        super(CorePackage.SIMPLE_DATA_TYPE);
    }

    public void setSimpleType(SimpleTypesEnum simpleType) {
        set("simpleType", simpleType);
    }
}
