/*
 * Plain mutable record of one placed item. Each getter returns exactly what its setter stored,
 * with no checks or conversions, so the code that saves or restores items keeps these values
 * consistent.
 */
package app.util;

/** Position, size, rotation, source and look of one sticker or text on an editor's canvas. */
public class ComponentInfo {
    /**
     * Positions and rotation are floats, while width and height are whole ints.
     */
    private float POS_X;
    private float POS_Y;
    private int WIDTH;
    private int HEIGHT;
    private float ROTATION;
    /**
     * The resource is kept as a String, and TYPE says how it is to be read.
     */
    private String RES_ID;
    private String TYPE;
    private int HUE;
    /**
     * Every other number starts at 0, but opacity starts at 255, so an item whose opacity is never
     * set keeps 255 rather than 0.
     */
    private int OPACITY = 255;

    public float getPOS_X() { return POS_X; }

    public void setPOS_X(float POS_X) { this.POS_X = POS_X; }

    public float getPOS_Y() { return POS_Y; }

    public void setPOS_Y(float POS_Y) { this.POS_Y = POS_Y; }

    public int getWIDTH() { return WIDTH; }

    public void setWIDTH(int WIDTH) { this.WIDTH = WIDTH; }

    public int getHEIGHT() { return HEIGHT; }

    public void setHEIGHT(int HEIGHT) { this.HEIGHT = HEIGHT; }

    public float getROTATION() { return ROTATION; }

    public void setROTATION(float ROTATION) { this.ROTATION = ROTATION; }

    public String getRES_ID() { return RES_ID; }

    public void setRES_ID(String RES_ID) { this.RES_ID = RES_ID; }

    public String getTYPE() { return TYPE; }

    public void setTYPE(String TYPE) { this.TYPE = TYPE; }

    public int getHUE() { return HUE; }

    public void setHUE(int HUE) { this.HUE = HUE; }

    public int getOPACITY() { return OPACITY; }

    public void setOPACITY(int OPACITY) { this.OPACITY = OPACITY; }
}
