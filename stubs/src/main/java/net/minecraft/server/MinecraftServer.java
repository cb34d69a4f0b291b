// Stand-in for Minecraft 1.20.1's MinecraftServer (not obfuscated): worlds, the player manager and a task
// queue. execute() queues; runTasks() (called by the host's tick) runs what was queued.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer implements Executor {
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    @Override
    public void execute(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /** Runs every queued task, including tasks queued while running. */
    public void runTasks() {
        while (true) {
            Runnable task;
            synchronized (tasks) {
                task = tasks.poll();
            }
            if (task == null) {
                return;
            }
            task.run();
        }
    }

    /** One server tick: queued tasks, then every world. */
    public void tick() {
        runTasks();
        for (class_3218 world : new ArrayList<>(worlds.values())) {
            world.tick();
        }
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public Iterable<class_3218> method_3738() {
        return new ArrayList<>(worlds.values());
    }

    public void addWorld(class_3218 world) {
        worlds.put(world.method_27983(), world);
    }
}
