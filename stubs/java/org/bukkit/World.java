// Stand-in for the Bukkit API (not the real one): one world holding the online players, with a ray trace
// against their boxes (0.6 wide, 1.8 high, standing on their location).
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.bukkit.entity.Entity;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class World {

    private final List<Entity> entities = new ArrayList<>();

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    /** The nearest entity that the filter accepts and whose box the ray enters within maxDistance. */
    public RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, Predicate<Entity> filter) {
        Entity nearest = null;
        double nearestDistance = maxDistance;
        for (Entity entity : entities) {
            if (!filter.test(entity)) continue;
            Location at = entity.getLocation();
            double distance = boxDistance(start, direction,
                    new double[]{at.getX() - 0.3, at.getY(), at.getZ() - 0.3},
                    new double[]{at.getX() + 0.3, at.getY() + 1.8, at.getZ() + 0.3});
            if (distance >= 0 && distance <= nearestDistance) {
                nearest = entity;
                nearestDistance = distance;
            }
        }
        return nearest == null ? null : new RayTraceResult(nearest);
    }

    /** Slab test: how far along the ray it enters the box (0 when it starts inside), or -1 when it misses. */
    private static double boxDistance(Location start, Vector direction, double[] min, double[] max) {
        double length = Math.sqrt(direction.getX() * direction.getX() + direction.getY() * direction.getY()
                + direction.getZ() * direction.getZ());
        double[] origin = {start.getX(), start.getY(), start.getZ()};
        double[] dir = {direction.getX() / length, direction.getY() / length, direction.getZ() / length};
        double enter = 0;
        double exit = Double.MAX_VALUE;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(dir[axis]) < 1e-9) {
                if (origin[axis] < min[axis] || origin[axis] > max[axis]) return -1;
                continue;
            }
            double t1 = (min[axis] - origin[axis]) / dir[axis];
            double t2 = (max[axis] - origin[axis]) / dir[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        return enter <= exit ? enter : -1;
    }
}
