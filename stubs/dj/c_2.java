// Empty stand-in for a type of Google's ad SDK that the mediation files name and nothing calls.
package dj;

public class c_2 {
    public static class b_2 {
    }
}
