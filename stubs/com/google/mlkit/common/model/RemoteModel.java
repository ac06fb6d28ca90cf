// Stand-in for ML Kit's RemoteModel (com.google.mlkit:common), not served on Maven Central:
// a model is known by its name; two models of one class and name are equal.
package com.google.mlkit.common.model;

public class RemoteModel {
    private final String modelName;

    protected RemoteModel(String modelName) {
        this.modelName = modelName;
    }

    public String getModelName() {
        return modelName;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && modelName.equals(((RemoteModel) other).modelName);
    }

    @Override
    public int hashCode() {
        return modelName.hashCode();
    }
}
