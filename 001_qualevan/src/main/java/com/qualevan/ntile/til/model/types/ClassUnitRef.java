package com.qualevan.ntile.til.model.types;

import com.qualevan.ntile.til.model.core.CorePackage;
import com.qualevan.ntile.til.model.core.Type;

/**
 * A reference to a class unit by its name (the text) and library; the declaration id, when set,
 * is the id of the class unit it refers to.
 */
public class ClassUnitRef extends Type
{
    public ClassUnitRef() {
        super(CorePackage.CLASS_UNIT_REF);
    }

    public void setLibrary(String library) {
        set("library", library);
    }

    public void setDeclarationId(long declarationId) {
        set("declarationId", declarationId);
    }
}
