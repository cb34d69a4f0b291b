// Stand-in for MCA's AgeState: the life stages of an MCA villager (this mod only tests for ADULT).
package fabric.net.conczin.mca.entity.ai.relationship;

public enum AgeState {
    BABY,
    TODDLER,
    CHILD,
    TEEN,
    ADULT
}
