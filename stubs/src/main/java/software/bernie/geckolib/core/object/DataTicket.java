// GeckoLib stand-in: a typed key for data handed to animation state handlers.
package software.bernie.geckolib.core.object;

import java.util.Objects;

public class DataTicket<D> {
    private final String id;
    private final Class<? extends D> objectType;

    public DataTicket(String id, Class<? extends D> objectType) {
        this.id = id;
        this.objectType = objectType;
    }

    public String id() { return id; }

    public Class<? extends D> objectType() { return objectType; }

    @SuppressWarnings("unchecked")
    public <A> A getData(Object value) { return (A) value; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DataTicket<?> other)) return false;
        return id.equals(other.id) && Objects.equals(objectType, other.objectType);
    }

    @Override
    public int hashCode() { return id.hashCode() * 31 + Objects.hashCode(objectType); }

    @Override
    public String toString() { return "DataTicket[" + id + "]"; }
}
