/*
 * Lazily builds a component from its factory on the first get() and returns that same instance
 * afterwards, using double-checked locking on volatile fields.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

final class zzj<T> implements Provider<T> {
    /**
     * Sentinel meaning not yet created, so even a null factory result is cached.
     */
    private static final Object zza = new Object();
    private volatile Object zzb;
    private volatile Provider<T> zzc;

    zzj(ComponentFactory<T> componentFactory, ComponentContainer componentContainer) {
        this.zzb = zza;
        this.zzc = () -> componentFactory.create(componentContainer);
    }

    // Creates the instance once, on first use
    @Override
    public final T get() {
        Object obj = this.zzb;
        if (obj == zza) {
            synchronized (this) {
                obj = this.zzb;
                if (obj == zza) {
                    obj = this.zzc.get();
                    this.zzb = obj;
                    // Dropping the factory lambda lets the factory and container be collected once
                    // the instance exists.
                    this.zzc = null;
                }
            }
        }
        return (T) obj;
    }
}
