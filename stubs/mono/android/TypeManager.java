// Stand-in for the Mono runtime's TypeManager: instead of building the managed peer of a new
// wrapper, it records {managed type, constructor signature, instance, arguments} in activated.
package mono.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TypeManager {
    public static final List<Object[]> activated = Collections.synchronizedList(new ArrayList<>());

    public static void Activate(String typeName, String signature, Object instance, Object[] args) {
        activated.add(new Object[] {typeName, signature, instance, args});
    }
}
