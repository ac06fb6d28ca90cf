package e.i.a;

/**
 * A database opened through an open helper c. The helper hands it to the callbacks of c.a and
 * returns it from c.b().
 */
public interface b {
}
