// Stand-in for Minecraft 1.20.1's EntityRendererFactory (intermediary class_5617): only its Context, which
// carries the model loader.
package net.minecraft;

public interface class_5617 {
    /** Context */
    final class class_5618 {
        private final class_5599 modelLoader;

        public class_5618(class_5599 modelLoader) {
            this.modelLoader = modelLoader;
        }

        /** getModelLoader */
        public class_5599 method_32170() {
            return modelLoader;
        }
    }
}
