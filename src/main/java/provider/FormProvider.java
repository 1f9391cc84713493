package provider;

/**
 * A login form that can be filled in from outside: setSearchText puts the given e-mail or user name into
 * its identifier input.
 */
public interface FormProvider {
    void setSearchText(String text);
}
