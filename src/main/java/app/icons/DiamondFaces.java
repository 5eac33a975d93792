package app.icons;

/**
 * Placeholder art for the aces and court cards of the vtl skin, the same as HeartFaces.
 */
public class DiamondFaces extends HeartFaces {
}
