package aws.mobile.quadtree;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** Lightning strikes indexed the way the lightning overlay does it, then queried by box. */
public class PRQuadtreeTest {

    private static Point<String> strike(double lat, double lon, String id) {
        // the overlay's tree space: longitude + 180, 90 - latitude
        return new Point<String>(180 + lon, 90 - lat, id);
    }

    private static Set<String> ids(ArrayList<Point<String>> points) {
        Set<String> out = new HashSet<>();
        for (Point<String> p : points) out.add(p.get());
        return out;
    }

    @Test
    public void boxQueryReturnsOnlyTheStrikesInsideIt() {
        PRQuadtree<String> tree = new PRQuadtree<String>(0, 360, 0, 180);
        tree.insert(strike(38.9, -77.0, "dc"));
        tree.insert(strike(39.3, -76.6, "baltimore"));
        tree.insert(strike(40.7, -74.0, "nyc"));
        tree.insert(strike(34.0, -118.2, "la"));
        tree.insert(strike(-33.9, 151.2, "sydney"));

        // box from 41N -78 to 38N -73, in tree space
        Set<String> found = ids(tree.get(180 - 78, 180 - 73, 90 - 41, 90 - 38, 10));
        assertEquals(new HashSet<>(java.util.Arrays.asList("dc", "baltimore", "nyc")), found);

        assertEquals(5, tree.get(0, 360, 0, 180, 10).size());
        assertEquals(0, tree.get(0, 10, 0, 10, 10).size());
    }
}
