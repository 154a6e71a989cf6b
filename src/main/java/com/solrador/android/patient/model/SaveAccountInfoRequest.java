/*
 * Request carrying a member's account details, including current and new password, on top of
 * BaseRequest.
 */
package com.solrador.android.patient.model;

public class SaveAccountInfoRequest extends BaseRequest {
   private String email;
   private String current_password;
   private String first_name;
   private String last_name;
   private String prefix;
   private String suffix;
   private String middle_name;
   private String password;
   private Gender gender;

   public SaveAccountInfoRequest() {

   }

   /**
    * Parameter order differs from field order: password comes after middle_name and is stored next
    * to current_password, so callers must pass arguments in the parameter order. BaseRequest's
    * no-arg constructor runs implicitly.
    */
   public SaveAccountInfoRequest(String email, String current_password, String first_name,
                                 String last_name, String prefix, String suffix, String middle_name,String password, Gender gender) {
      this.email=email;
      this.current_password = current_password;
      this.password = password;
      this.first_name=first_name;
      this.last_name=last_name;
      this.prefix=prefix;
      this.suffix=suffix;
      this.middle_name=middle_name;
      this.gender=gender;
   }
}
