/*
 * Mutable holder for seven strings and a time flag, each with a plain getter and setter. Nothing
 * is validated, so nulls and empty strings are stored as given.
 */
package app.util;

public final class TextFormatSpec {
   private String txtLabel;

   private String txtValue;

   private String txtReplaceKey;

   private String txtType;

   private String textTransform;

   private String txtFormat;

   private String txtSeparator;

   private boolean is_Time;

   /**
    * The arguments map one-to-one onto fields in declaration order. Swapping two adjacent strings
    * compiles without error but stores them in the wrong fields.
    */
   public TextFormatSpec(String txtLabel, String txtValue, String txtReplaceKey, String txtType, String textTransform, String txtFormat, String txtSeparator, boolean is_Time) {
      this.txtLabel = txtLabel;
      this.txtValue = txtValue;
      this.txtReplaceKey = txtReplaceKey;
      this.txtType = txtType;
      this.textTransform = textTransform;
      this.txtFormat = txtFormat;
      this.txtSeparator = txtSeparator;
      this.is_Time = is_Time;
   }

   public String getTextTransform() {
      return textTransform;
   }

   public String getTxtFormat() {
      return txtFormat;
   }

   public String getTxtLabel() {
      return txtLabel;
   }

   public String getTxtReplaceKey() {
      return txtReplaceKey;
   }

   public String getTxtSeparator() {
      return txtSeparator;
   }

   public String getTxtType() {
      return txtType;
   }

   public String getTxtValue() {
      return txtValue;
   }

   /**
    * The getter name adds "is" to the field name is_Time, which gives isIs_Time.
    */
   public boolean isIs_Time() {
      return is_Time;
   }

   public void setIs_Time(boolean is_Time) {
      this.is_Time = is_Time;
   }

   public void setTextTransform(String textTransform) {
      this.textTransform = textTransform;
   }

   public void setTxtFormat(String txtFormat) {
      this.txtFormat = txtFormat;
   }

   public void setTxtLabel(String txtLabel) {
      this.txtLabel = txtLabel;
   }

   public void setTxtReplaceKey(String txtReplaceKey) {
      this.txtReplaceKey = txtReplaceKey;
   }

   public void setTxtSeparator(String txtSeparator) {
      this.txtSeparator = txtSeparator;
   }

   public void setTxtType(String txtType) {
      this.txtType = txtType;
   }

   public void setTxtValue(String txtValue) {
      this.txtValue = txtValue;
   }
}
