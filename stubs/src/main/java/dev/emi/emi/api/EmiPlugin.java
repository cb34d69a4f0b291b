// Stand-in for EMI's EmiPlugin (entrypoint "emi"): only the members this mod calls.
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}
