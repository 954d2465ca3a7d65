// Stand-in for JEI's IFocusGroup (not available here): the ingredients the user looks up recipes by.
package mezz.jei.api.recipe;

public interface IFocusGroup {
    boolean isEmpty();
}
