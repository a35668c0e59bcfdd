// SKELETON: to be written by its owner
package dorlavio.proj.jna.textgroup;
public class IntegerValidator {
    public IntegerValidator(int min, int max) {}
    public IntegerValidator() {}
}
