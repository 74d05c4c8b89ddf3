// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2514 implements class_2520 {
    public class_2514() {}
    public long method_10699() { return method_10702().longValue(); } // AbstractNbtNumber.longValue
    @Override public String method_10714() { return String.valueOf(method_10702()); }
    
/**
 * Minecraft leaves this abstract; here a subclass that does not override it reads as 0.
 */
public Number method_10702() { return 0; } // AbstractNbtNumber.numberValue
public int method_10701() { return method_10702().intValue(); } // AbstractNbtNumber.intValue
public short method_10696() { return method_10702().shortValue(); } // AbstractNbtNumber.shortValue
public byte method_10698() { return method_10702().byteValue(); } // AbstractNbtNumber.byteValue
public double method_10697() { return method_10702().doubleValue(); } // AbstractNbtNumber.doubleValue
public float method_10700() { return method_10702().floatValue(); } // AbstractNbtNumber.floatValue
@Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((class_2514) o).method_10702().equals(method_10702()); }
@Override public int hashCode() { return method_10702().hashCode(); }
}
