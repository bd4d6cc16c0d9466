/*
 * Adapts AbstractList for subclasses that implement removeAt and count instead of remove(int) and
 * size().
 */
package app.core;

import java.util.AbstractList;
import java.util.List;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.markers.KMutableList;

@SinceKotlin(version = "1.1")
public abstract class BaseMutableList<E> extends AbstractList<E> implements List<E>, KMutableList {

   protected BaseMutableList() {
   }

   /**
    * Final, so every index removal goes through removeAt and a subclass cannot override it here.
    */
   @Override
   public final E remove(int index) {
      return this.removeAt(index);
   }
   public abstract E removeAt(int index);

   @Override
   public abstract E set(int index, E element);

   @Override
   public abstract void add(int index, E element);

   public abstract int count();

   @Override
   public final int size() {
      return this.count();
   }
}
