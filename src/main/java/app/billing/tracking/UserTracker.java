/*
 * Holds, in a single shared instance, the user properties that the site reports. Each property is
 * set separately and reads as null until it is set.
 */
package app.billing.tracking;

/**
 * Keeps what the site has told about the tracked user.
 */
public final class UserTracker {
    private static final UserTracker instance = new UserTracker();

    private String gender;
    /**
     * Boxed so that an age never set reads as null. setAge takes an int, so once an age is set it
     * cannot be cleared back to null.
     */
    private Integer age;
    private String language;
    private Integer potentialPayingCustomer;
    private String memberGrade;

    private UserTracker() {
    }

    public static UserTracker getInstance() {
        return instance;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPotentialPayingCustomer(int potentialPayingCustomer) {
        this.potentialPayingCustomer = potentialPayingCustomer;
    }

    public void setMemberGrade(String memberGrade) {
        this.memberGrade = memberGrade;
    }
}
