package com.qualevan.ntile.til.model.core;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * Base of every TIL model node: an EObject of CorePackage whose features are kept reflectively,
 * with the id TilIdProvider gave it when CoreFactory created it and the node's text (a name or a
 * literal's value).
 */
public abstract class Node extends MinimalEObjectImpl.Container
{
    protected Node(EClass eClass) {
        eSetClass(eClass);
    }

    public long getId() {
        return (Long) get("id");
    }

    public void setId(long id) {
        set("id", id);
    }

    public String getText() {
        return (String) get("text");
    }

    public void setText(String text) {
        set("text", text);
    }

    protected Object get(String feature) {
        return eGet(eClass().getEStructuralFeature(feature));
    }

    protected void set(String feature, Object value) {
        eSet(eClass().getEStructuralFeature(feature), value);
    }
}
