package se.mellera.loggerandroid;

public final class R
{
    private R()
    {
    }

    public static final class string
    {
        public static int app_name = 2131951733;

        private string()
        {
        }
    }

}
